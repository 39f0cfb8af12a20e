/*
 * Holds one road name row: its code, region part, road number, name, and the index of the initial
 * consonant of the first syllable of the name. Rows sort by name, ignoring case.
 */
package wsearch.service.road;

public final class RoadName implements Comparable {
	public long rncode;
	public String sgg5;
	public String roadNo;
	public int cho;
	public String name;

	public RoadName()
	{
	}

	/**
	 * The cast makes a comparison with any other type throw ClassCastException.
	 */
	public final int compareTo(Object other_raw)
	{
		RoadName other;

		other = (RoadName) other_raw;
		
		return this.name.compareToIgnoreCase(other.name);
	}
	
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("RoadName [");		
		sb.append("rncode=");
		sb.append(this.rncode);

		sb.append(", ");
		sb.append("sgg5=");
		sb.append(this.sgg5);

		sb.append(", ");
		sb.append("roadno=");
		sb.append(this.roadNo);

		sb.append(", ");
		sb.append("name=");
		sb.append(this.name);

		sb.append(", ");
		sb.append("cho=");
		sb.append(this.cho);

		sb.append(']');
		return sb.toString();
	}
}
