import javax.swing.Box;

/**
 * The Box the dialogs build their pages with.
 */
class MyBox extends Box{

	MyBox(int axis){
		super(axis);
	}
}
