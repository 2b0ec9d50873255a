/*
 * Holds the property key names and two level numbers as statics, assigned once by the static
 * initializer when the class loads.
 */
package unnamed;

public final class PropertyKeys 
{
	public	static	String versionKey;
	public	static	String appNameKey;
	public	static	String vendorKey;
	public	static	String registeredKey;

	private 	static 	int 	levelTwo;
	private 	static 	int 	levelThree;


	static {


		versionKey = "version";
		appNameKey = "AppName";
		vendorKey = "Vendor";
		registeredKey = "Registered";

		levelTwo = 2;
		levelThree = 3;
    }
}
