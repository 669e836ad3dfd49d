package ru.dorroria.xmod.undo;

import java.awt.Rectangle;

import ru.dorroria.dict.DtParameter;

/**
 * Действие, описывающее перетаскивание {@link DtParameter параметра}.
 */
class ChangeRectangleForParameter implements UndoableAction {

	private final DtParameter par;
	private final Rectangle newRectangle;
	private Rectangle oldRectangle;

	private final Rectangle newSmallRectangle;
	private Rectangle oldSmallRectangle;

	/**
	 * Создает новое действие, перетаскивающее {@link DtParameter параметр} на новое место.
	 * 
	 * @param par
	 *            перетаскиваемый параметр
	 * @param newRectangle
	 *            новое положение параметра
	 * @param newSmallRectangle
	 *            новый малый прямоугольник параметра
	 */
	public ChangeRectangleForParameter(DtParameter par, Rectangle newRectangle, Rectangle newSmallRectangle) {
		this.par = par;
		this.newRectangle = newRectangle;
		this.newSmallRectangle = newSmallRectangle;
	}

	@Override
	public void execute() {
		// Both rectangles are saved before either is changed, and undo sets both back, so the
		// large and small rectangles never come from different moves.
		oldRectangle = par.getRectangle();
		oldSmallRectangle = par.getSmallRectangle();

		par.setRectangle(newRectangle);
		par.setSmallRectangle(newSmallRectangle);
	}

	@Override
	public void unexecute() {
		par.setRectangle(oldRectangle);
		par.setSmallRectangle(oldSmallRectangle);
	}

}
