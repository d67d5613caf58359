package netscape.security;

/**
 * Stand-in for the browser VM's privilege manager, which a plain VM does not have. A plain VM
 * needs no privilege to open a socket, so enablePrivilege does nothing.
 */
public class PrivilegeManager{

	public static void enablePrivilege(String privilege){
	}
}
