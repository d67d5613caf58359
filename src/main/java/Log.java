/**
 * Shows the output of the backend's tools (CDRECORD, CDWverify, MKISOFS lines) to the user.
 */
public class Log{

	static void put(String line){
		System.out.println(line);
	}
}
