package oem.edge.ed.odc.tunnel.common;

/**
 * Debug trace of the ODC programs. It is off unless the JVM is started
 * with -Dodc.debug=true.
 */
public class DebugPrint
{
	public static boolean doDebug()
	{
		return Boolean.getBoolean("odc.debug");
	}
	public static void println(int level, String message)
	{
		System.out.println("DEBUG(" + level + "): " + message);
	}
}
