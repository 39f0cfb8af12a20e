// Stand-in for the fleet database (MSSQL) behind the middleware server: an H2 database in memory,
// built on first use from schema.sql and seed.sql. Every part of the stand-in program reaches it here.
package standin.middleware;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public final class Database {

    /**
     * Data lasts only until the JVM exits, while MSSQL keeps it on disk.
     */
    private static final String URL = "jdbc:h2:mem:middleware;DB_CLOSE_DELAY=-1";
    private static boolean built = false;

    private Database() {
    }

    /** @return a new connection to the database, which the caller closes */
    public static synchronized Connection connection() throws SQLException {
        Connection con = DriverManager.getConnection(URL);
        if (!built) {
            try (Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM 'classpath:/standin/middleware/schema.sql' CHARSET 'UTF-8'");
                st.execute("RUNSCRIPT FROM 'classpath:/standin/middleware/seed.sql' CHARSET 'UTF-8'");
            }
            built = true;
        }
        return con;
    }
}
