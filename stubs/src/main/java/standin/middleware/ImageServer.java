// Stand-in for the image server that MiddlewareConnector.sendImage and sendImageGroup send files to:
// it stores each file it receives in a folder (a group's files in its subfolder) and answers one byte.
package standin.middleware;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ImageServer implements Runnable {

    private static final int IMAGE_SEND = 1;
    private static final int MULTI_IMAGE_SEND = 3;

    private final ServerSocket server;
    private final Path folder;

    public ImageServer(ServerSocket server, File folder) {
        this.server = server;
        this.folder = folder.toPath().toAbsolutePath().normalize();
    }

    public void run() {
        MiddlewareServer.acceptAll(server, this::receive);
    }

    /**
     * Command 1: a file count, then the files. Command 3: the group name's length as 4 decimal
     * digits, the group name, then one file. A file is its name's length (1 byte), the name, its
     * size (4 bytes, little-endian) and its bytes.
     */
    private void receive(Socket so) {
        try (so) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
            int command = in.readUnsignedByte();
            Path dir = folder;
            int files = 1;
            if (command == IMAGE_SEND) {
                files = in.readUnsignedByte();
            } else if (command == MULTI_IMAGE_SEND) {
                int length = 0;
                for (int i = 0; i < 4; i++) length = length * 10 + in.readUnsignedByte();
                dir = folder.resolve(new String(in.readNBytes(length), StandardCharsets.UTF_8)).normalize();
                if (!dir.startsWith(folder)) return;
            } else {
                return;
            }
            Files.createDirectories(dir);
            for (; files > 0; files--) {
                String name = new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8);
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                int size = in.readUnsignedByte() | in.readUnsignedByte() << 8
                        | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 24;
                byte[] data = new byte[size];
                in.readFully(data);
                Files.write(dir.resolve(name), data);
            }
            so.getOutputStream().write(1);
            so.getOutputStream().flush();
        } catch (IOException e) {
            // the connection broke off
        }
    }
}
