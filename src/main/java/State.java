/**
 * Who is logged in; empty until a login succeeds.
 */
class State{
	static String userID = "";
}
