/*
 * A bean with four props (active, age, name and partner) and their support class, used by the prop
 * tests. The support object is made on the first call to getPropSupport; until then the setters
 * only store their values, and after that each setter reports its old and new value through
 * firePropChangeEvent. _TestPerson maps each PropKey to the bean by the key's index in getValue
 * and setValue, and hands out typed Prop objects.
 */
package ch.garrimex.tools.prop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bean with props, in the form that PropAnnotationProcessor writes.
 */
public class TestPerson implements IPropBean {
  @PropInfo(label = "Name", description = "The full name")
  private String m_name;
  @PropInfo(label = "Age")
  private Integer m_age;
  @PropInfo(label = "Active")
  private boolean m_active;
  @PropInfo
  private TestPerson m_partner;

  private _TestPerson m_propSupport = null;

  @Override
  public _TestPerson getPropSupport() {
    // Created on first use; bean, keys and init are set in that order before the object is
    // returned.
    if (m_propSupport == null) {
      m_propSupport = new _TestPerson();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_TestPerson.KEYS);
      m_propSupport.init();
    }
    return m_propSupport;
  }

  public static class _TestPerson extends PropSupport {
    /**
     * Indices 0 to 3 follow the names in alphabetical order and are the cases of the switches
     * below. Labels and descriptions copy the PropInfo values, empty where none is given.
     */
    public static final PropKey _active = key(0, "active", boolean.class, "Active", "");
    public static final PropKey _age = key(1, "age", Integer.class, "Age", "");
    public static final PropKey _name = key(2, "name", String.class, "Name", "The full name");
    public static final PropKey _partner = key(3, "partner", TestPerson.class, "", "");
    /**
     * KEYS lists the keys in index order and cannot be changed.
     */
    public static final List<PropKey> KEYS = Collections.unmodifiableList(new ArrayList<>(List.of(_active, _age, _name, _partner)));

    private static PropKey key(int index, String name, Class<?> valueClass, String label, String description) {
      PropKey propKey = new PropKey();
      propKey.setIndex(index);
      propKey.setName(name);
      propKey.setBeanClass(TestPerson.class);
      propKey.setValueClass(valueClass);
      propKey.setWritable(true);
      propKey.setOverride(false);
      propKey.setLabel(label);
      propKey.setDescription(description);
      return propKey;
    }

    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      // validate runs before the cast on each access; an index outside 0 to 3 ends in
      // IllegalArgumentException.
      validate(propBean, propKey);
      TestPerson bean = (TestPerson) propBean;
      switch (propKey.getIndex()) {
        case 0:
          return Boolean.valueOf(bean.isActive());
        case 1:
          return bean.getAge();
        case 2:
          return bean.getName();
        case 3:
          return bean.getPartner();
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey);
      }
    }

    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      TestPerson bean = (TestPerson) propBean;
      switch (propKey.getIndex()) {
        case 0:
          // newValue must be a Boolean; null cannot be unboxed and throws NullPointerException.
          bean.setActive(((Boolean) newValue).booleanValue());
          break;
        case 1:
          bean.setAge((Integer) newValue);
          break;
        case 2:
          bean.setName((String) newValue);
          break;
        case 3:
          bean.setPartner((TestPerson) newValue);
          break;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey);
      }
    }

    /**
     * Each accessor gives the Prop for one key, typed by its value class.
     */
    public Prop<Boolean> active() {
      return getProp(_active);
    }

    public Prop<Integer> age() {
      return getProp(_age);
    }

    public Prop<String> name() {
      return getProp(_name);
    }

    public Prop<TestPerson> partner() {
      return getProp(_partner);
    }
  }

  public boolean isActive() {
    return m_active;
  }

  public void setActive(boolean newValue) {
    boolean oldValue = m_active;
    m_active = newValue;
    // With no support object yet, no event is fired. Whether an equal value fires is left to
    // firePropChangeEvent; the tests show a repeated name fires nothing.
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_TestPerson._active, oldValue, newValue);
    }
  }

  public Integer getAge() {
    return m_age;
  }

  public void setAge(Integer newValue) {
    Integer oldValue = m_age;
    m_age = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_TestPerson._age, oldValue, newValue);
    }
  }

  public String getName() {
    return m_name;
  }

  public void setName(String newValue) {
    String oldValue = m_name;
    m_name = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_TestPerson._name, oldValue, newValue);
    }
  }

  public TestPerson getPartner() {
    return m_partner;
  }

  public void setPartner(TestPerson newValue) {
    TestPerson oldValue = m_partner;
    m_partner = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_TestPerson._partner, oldValue, newValue);
    }
  }
}
