package ru.dorroria.xmod.undo;

import java.util.List;

import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtOption;

/**
 * Действие, перемещающее {@link DtGroup группу параметров} внутри {@link DtOption опции} или внутри списка
 * групп {@link DtModule модуля}.
 */
class ChangeGroupOrder implements UndoableAction {
	private final DtGroup group;
	private final List<DtGroup> listOfGroups;

	/**
	 * Индекс до перемещения.
	 */
	private int oldIndex;
	/**
	 * Индекс после перемещения.
	 */
	private final int newIndex;

	/**
	 * Создает новый экземпляр действия, перемещающего группу внутри опции/модуля.
	 * 
	 * @param group
	 *            перемещаемый объект
	 * @param option
	 *            опция или null, если перемещение идет в списке групп модуля
	 * @param newIndex
	 *            новый индекс объекта
	 */
	public ChangeGroupOrder(DtGroup group, DtOption option, int newIndex) {
		this.group = group;

		// With no option the list is the module's group list, so the group's parent must already
		// be a DtModule or the cast fails.
		if (option == null) {
			DtModule module = (DtModule) group.getParent();
			listOfGroups = module.getOptionGroups();
		} else {
			listOfGroups = option.getGroups();
		}

		this.newIndex = newIndex;
	}

	@Override
	public void execute() {
		oldIndex = listOfGroups.indexOf(group);

		listOfGroups.remove(group);
		// newIndex counts positions after removal. Moving b to 3 in [a,b,c,d] gives [a,c,d,b].
		listOfGroups.add(newIndex, group);
	}

	@Override
	public void unexecute() {
		listOfGroups.remove(group);
		listOfGroups.add(oldIndex, group);
	}
}
