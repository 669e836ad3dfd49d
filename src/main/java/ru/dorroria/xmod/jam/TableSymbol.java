package ru.dorroria.xmod.jam;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;

/**
 * Counts the parameters and containers of a module to size the integer, real and character memory,
 * and builds the name factory.
 */
public class TableSymbol {                                                 // формирование таблицы идентификаторов
  public Vector<DtParameter> TABPARAM = new Vector<DtParameter>();                   // массив параметров
  public Vector<DtGroup> TABGROUPS = new Vector<DtGroup>();                   // массив контейнеров
  public int N_TABSYMBOL;             // Количество элементов таблицы
  public int N_TABGROUPS;             // Количество элементов таблицы
  public int N_IPAR;                  // Количество целочисленных параметров
  public int N_RPAR;                  // Количество вещественных параметров
  public int N_CPAR;                  // Количество символьных параметров
  public int N_APAR = 0;                  // Количество БД-параметров
  public int IND_IPAR;                // Итоговый размер целочисленной памяти
  public int IND_RPAR;                // Итоговый размер вещественной памяти
  public int IND_CPAR;                // Итоговый размер символьной памяти
  public int IND_NAMES;               // Итоговый размер символьной памяти для имён полей
  public int IND_GPAR;                // Итоговый размер символьной памяти для групп
  public int FLAG_SELECT = 0;             // Флаг наличия в модуле оператора SELECT
  public int FLAG_SERIES = 0;             // Флаг наличия серии на входе в модуле
  public int FLAG_AUX = 0;
  String AVAL_PARAM = "";     // Имя параметра-счётчика значений
  public ParamFactory paramsFactory;

  public TreeMap<String, TreeSet<String>> varPM = new TreeMap<String, TreeSet<String>>();
  public TreeMap<String, TreeSet<String>> varh = new TreeMap<String, TreeSet<String>>();

  public TableSymbol(DtModule mod) {
    N_TABSYMBOL = 0;
    N_TABGROUPS = 0;
    N_IPAR = 0;
    N_RPAR = 0;
    N_CPAR = 0;
    N_APAR = 0;
    IND_IPAR = 0;
    IND_RPAR = 0;
    IND_CPAR = 0;
    IND_NAMES = 0;
    IND_GPAR = 0;
    FLAG_SELECT = 0;
    FLAG_SERIES = 0;
    FLAG_AUX = 0;

    // The table must be filled before createTabSymbol, which adds to the count built here.
    createTabValue(mod);  // Формирование таблицы идентификаторов
    createTabSymbol();  // Формирование таблицы идентификаторов

    paramsFactory = new ParamFactory(mod);
  }

  // Вспомогательная функция, которая выдаёт необходимые сведения для переменных-групп и всех
  // вложенных в них переменных. Полученные данные складываются по предысдущим аналогичным данным
  void GetGroups(List<DtDrawObject> groups, String GSL) {
    for (Object xx : groups) {

      if (xx instanceof DtGroup) {                                                        // Если элемент - контейнер, то
        int i = 0;
        DtGroup gr = (DtGroup) xx;
        List<DtDrawObject> l = gr.getChildren();                                          // получаем его дочерние элементы и
        List<JamGSLCode> gslCodes = new ArrayList<JamGSLCode>();

        for (DtGSLCode code : gr.getCodes()) {                                            // формируем массив кодов на ГСЯ
          gslCodes.add(new JamGSLCode(code, ","));
        }
        // Each code is handled separately, so a container with several codes is counted or
        // descended once per code.
        for (JamGSLCode code : gslCodes) {
          if (code.hasLeft()) {
            // То добавляем контейнер в таблицу, если его там ещё нет
            for (DtGroup group : TABGROUPS) {
              if (!group.getName().equals(gr.getName())) i++;
            }
            if (i == TABGROUPS.size()) {
              TABGROUPS.add(gr);
              N_TABGROUPS++;
            }
            // Every container code with a left part takes one integer slot.
            N_IPAR++;

            //  проверка на параметр select
            String nom_symbol = code.getAXCARDCode(gr);
            // When the code holds SELECT, the container's children are not counted here.
            if (nom_symbol.contains("SELECT")) {
              FLAG_SELECT++;
            } else
              // добавляем входные параметры контейнера
              for (DtDrawObject par : gr.getChildren()) {
                // Children of such a container must be parameters, because any other child makes
                // this cast throw ClassCastException.
                DtParameter par1 = (DtParameter) par;
                if (par1 instanceof DtParValue) {
                  DtParValue par1_val = (DtParValue) par;
                  if (par1_val.getType() == DtParValue.ValueType.FLOAT) N_RPAR++;
                  else N_IPAR++;
                } else {
                  if (par1 instanceof DtParAttribute)
                    N_APAR++;
                  else if (par instanceof DtParLibrary) {
                    N_CPAR++;
                  } else if (par instanceof DtParText || par instanceof DtParFile) {
                    // Text and file parameters take one integer slot and one character slot.
                    N_IPAR++;
                    N_CPAR++;
                  }
                }
              }

          } else {
            // A container code without a left part is not counted itself, and its children are
            // examined instead.
            GetGroups(l, GSL);
          }
        }
      } else if (xx instanceof DtParameter) {                                    // Если объект входит в группу
        int i = 0;
        DtParameter par = (DtParameter) xx;
        if (!(par instanceof DtParComment)) {
          for (DtParameter tabpar : TABPARAM) {
            // A parameter is a duplicate only when both its name and its exact class match, so the
            // same name with another class gets its own entry.
            if (!(tabpar.getName().equals(par.getName()) && tabpar.getClass().equals(par.getClass())))
              i++;
          }                                                  // То заносим его в таблицу идентификаторов
          if (i == TABPARAM.size()) {
            TABPARAM.add(par);
            N_TABSYMBOL++;
          }
        }
        // The counts below run for duplicates and comments as well, so they count occurrences
        // rather than table entries.
        if (par instanceof DtParAuxBuffer) FLAG_AUX++;
        if (par instanceof DtParValue) {
          DtParValue pv = (DtParValue) par;
          if (pv.getType() == DtParValue.ValueType.FLOAT) N_RPAR++;
          else N_IPAR++;
        } else if ((par instanceof DtParCheckBox && !(par instanceof DtParAuxBuffer)) || par instanceof DtParCallLoop) N_IPAR++;
        else if (par instanceof DtParSeries) {
          DtParSeries par_ser = (DtParSeries) par;
          // A series takes one slot plus one per value; a maximum of 10 gives 11 slots.
          N_IPAR += 1 + par_ser.getMaxValue();
          FLAG_SERIES += 2;
        } else if (par instanceof DtParAttribute) N_APAR++;
        else if (par instanceof DtParLibrary) N_CPAR++;
        else if (par instanceof DtParText || par instanceof DtParFile) {
          N_IPAR++;
          N_CPAR++;
        }

      }
    }
  }

  // Чтение значений параметров и формирование таблицы параметров и её полей - списка групп
  void createTabValue(DtModule mod) {
    String GSL = "";

    // Only the children of each top-level container are passed on, so the top-level container's
    // own codes are not examined here.
    for (int i = 0; i < mod.getOptions().size(); i++) {        // Для всех опций модуля
      DtOption opt = (DtOption) mod.getOptions().get(i);
      for (int j = 0; j < opt.getGroups().size(); j++) {       // Идём по всем контейнерам опции
        DtGroup group = opt.getGroups().get(j);    // Получаем результат контейнера
        List<DtDrawObject> groups = group.getChildren();       // Получаем его дочерние элементы
        GetGroups(groups, GSL);                     // И вызываем функцию обработки объектов на предмет получения их данных
      }
    }
  }

  // Формирование таблицы идентификаторов
  void createTabSymbol() {
    // Дополняем таблицу параметров служебным параметром ATTNAME для атрибутов, если таковые есть
    if (AVAL_PARAM.compareTo("") != 0) {
      DtParameter x = null;
      x.setName("english", "ATTNAME");
      TABPARAM.add(x);
    }
    // Four entries are always added, whatever the module holds.
    N_TABSYMBOL += 4;
  }

  /**
   * The counter is static and never reset, so JVAL numbers keep growing across all modules built
   * in the process.
   */
  static int segNum = 1;

  static class ParamFactory {
    Vector<ParamEntity> entities = new Vector<ParamEntity>();

    public ParamFactory(DtModule mod) {
      for (int i = 0; i < mod.getOptions().size(); i++) { // Для всех опций модуля
        final DtOption opt = (DtOption) mod.getOptions().get(i);
        for (final DtGroup group : opt.getGroups()) {  // Идём по всем контейнерам опции
          fillGroup(group);
        }
      }
    }

    /**
     * A container is added without the name clash check that parameters get.
     */
    void fillGroup(final DtGroup group) {
      entities.add(new ParamEntity(group));
      for (final DtDrawObject param : group.getChildren()) {
        if (param instanceof DtGroup) {
          DtGroup gr = (DtGroup) param;
          fillGroup(gr);

        } else if (param instanceof DtParameter) {
          DtParameter par = (DtParameter) param;
          addEntity(new ParamEntity(par));

        }
      }
    }

    private void addEntity(ParamEntity paramEntity) {
      for (ParamEntity entity : entities) {
        // paramName совпадает с уже добавленным
        if (entity.paramName.equals(paramEntity.paramName) && !paramEntity.fortranValueName.startsWith("JVAL"))
          // Параметр того же класса - имя не меняем
          if (paramEntity.param.getClass().isInstance(entity.param)) {
          } else {
            paramEntity.fortranValueName += '1';
          }
      }
      entities.add(paramEntity);
    }

    /**
     * Entities are matched by identity, and null is returned when the object was never added.
     */
    public ParamEntity getParamEntity(final DtDrawObject par) {
      for (final ParamEntity entity : entities) {
        if (entity.param == par) {
          return entity;
        }
      }
      return null;
    }
  }

  static class ParamEntity {
    static final int UNDEF_VAL = 0;  //     Тип параметра параметра
    static final int INT_VAL = 1;
    static final int REAL_VAL = 2;
    static final int CHAR_VAL = 3;
    static final int ATT_VAL = 4;
    static final int SERIE = 5;

    DtDrawObject param;
    String paramName;         // Имя параметра (присваиваемое значение)
    String fortranValueName;  // Имя целочисленного присваиваемого значения
    Vector<String> paramAXCARD = new Vector<>();      // Массив ключей, используемыx для данного параметра в операторе ПРОЧИТАТЬ В
    int paramType = UNDEF_VAL;  //     Тип параметра параметра
    int i;                    // Номер ключа
    public DtObject Parent;
    public String ID;

    public ParamEntity(DtDrawObject par) {
      param = par;
      Parent = par.getParent();
      ID = par.getId();
      fortranValueName = "";
      // Only the first code with a left part gives the name.
      for (DtGSLCode code : par.getCodes()) {
        JamGSLCode jamCode = new JamGSLCode(code, ",");
        if (jamCode.hasLeft()) {
          if (jamCode.left().contains("=")) {
            // The last character is dropped when the left part contains '=': "NX=" gives "NX" and
            // "JNX".
            paramName = jamCode.left().substring(0, jamCode.left().length() - 1);
            fortranValueName = "J" + paramName;
          } else {
            paramName = jamCode.left();
            fortranValueName = "J" + jamCode.left();
          }
          break;
        }
      }
      // Without such a code the parameter gets a generated name such as "JVAL3" and an empty
      // paramName.
      if (fortranValueName.equals("")) {
        paramName = "";
        fortranValueName = "JVAL" + segNum++;
      }
      // Определить тип параметра для формирования массива параметров
      if (par instanceof DtParValue) {
        DtParValue par_value = (DtParValue) par;
        if (par_value.getType() == DtParValue.ValueType.FLOAT)
          paramType = ParamEntity.REAL_VAL;
        else
          paramType = ParamEntity.INT_VAL;
      } else if (par instanceof DtParText)
        paramType = ParamEntity.CHAR_VAL;
      else if (par instanceof DtParAttribute)
        paramType = ParamEntity.ATT_VAL;
      else if (par instanceof DtParSeries)
        paramType = ParamEntity.SERIE;
      // Создадим массив ключей, используемых для данного параметра в операторе ПРОЧИТАТЬ В
      for (DtGSLCode code: par.getCodes()) {
        JamGSLCode jamCode = new JamGSLCode(code, ",");
        if (jamCode.hasLeft()) {
          // Integer keys end in "1" and real keys in "4": "NX" gives "NX1" or "NX4".
          if (paramType == ParamEntity.INT_VAL) paramAXCARD.add(jamCode.left()+"1");
          else if (paramType == ParamEntity.REAL_VAL) paramAXCARD.add(jamCode.left()+"4");
          else paramAXCARD.add(jamCode.left());
        }
      }
    }
  }  // конец класса
}  //конец класса
