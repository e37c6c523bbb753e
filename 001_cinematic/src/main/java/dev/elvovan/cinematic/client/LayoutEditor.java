package dev.elvovan.cinematic.client;

/** Visibility and input hooks of a station's layout editor. */
interface LayoutEditor {
	/**
	 * True while the user is actively changing the layout; stations report busy then.
	 */
	boolean editing();

	/** Whether the editor is shown. */
	boolean visible();

	boolean over(double x, double y);

	boolean click(double x, double y, int button);

	boolean drag(double x, double y, int button);

	boolean scroll(double x, double y, double delta);

	boolean keyPressed(int key);

	void release();
}
