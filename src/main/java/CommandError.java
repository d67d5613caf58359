/**
 * Thrown by Command.exec() when the backend answered ERR or the user cancelled.
 */
public class CommandError extends Exception{
}
