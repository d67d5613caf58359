/**
 * Debug output, printed when the system property "debug" sets a level that asks for it.
 */
public class Version{

	static int level = Integer.getInteger("debug", 0);

	static void showDebugInfo(int n, String s){
		if(n <= level){
			System.out.println(s);
		}
	}

	static void showDebugInfo(String s){
		showDebugInfo(1, s);
	}

	// Traffic with the backend, such as every line read from "inStream", from level 10 on.
	static void debug(String channel, String s){
		showDebugInfo(10, channel + ": " + s);
	}
}
