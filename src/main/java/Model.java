/**
 * The project's actions on the backend.
 */
class Model{

	/**
	 * Copies the disc in the writer Options.copies times at Options.speed and shows the result.
	 */
	void burnCopy(){
		try{
			new Blank("copy " + Options.copies + " " + Options.speed).exec();
		}catch(CommandError ex){
		}
	}
}
