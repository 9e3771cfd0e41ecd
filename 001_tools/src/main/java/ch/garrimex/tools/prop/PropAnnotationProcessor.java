/*
 * Generates prop-support code and writes it back into Java sources. process walks the source files
 * of the selected projects. processOnePath turns each path into a class name, loads that class and
 * collects its PropInfo-annotated fields, sorted by name. processClass prints a generated section
 * into a StringWriter and splices it into the file, either between the GEN-BEGIN and GEN-END tags
 * or just before the last closing brace. Because fields are read by reflection rather than parsed
 * from source, the classes must already be compiled and loadable. A failure in one file is logged
 * and the run goes on.
 */
package ch.garrimex.tools.prop;

import ch.garrimex.tools.classes.ClassTools;
import ch.garrimex.tools.classes.ReflectionTools;
import ch.garrimex.tools.toolbox.FileCollector;
import ch.garrimex.tools.toolbox.ToolboxContext;
import ch.garrimex.tools.var.IoTools;
import ch.garrimex.tools.var.StringTools;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropAnnotationProcessor
{
  private static final Logger LOGGER = Logger.getLogger(PropAnnotationProcessor.class.getName());
  
  /**
   * Tag texts that delimit the generated section in a source file; everything between them is
   * replaced on each run.
   */
  private static final String GEN_BEGIN = "GEN-BEGIN:propSupport";
  private static final String GEN_END = "GEN-END:propSupport";
  
  /**
   * Prefix stripped from field names to form prop names, e.g. m_name becomes name.
   */
  private String m_memberPrefix = "m_";
  private ToolboxContext m_toolboxContext;

  public ToolboxContext getToolboxContext()
  {
    return m_toolboxContext;
  }

  public void setToolboxContext(ToolboxContext toolboxContext)
  {
    m_toolboxContext = toolboxContext;
  }

  public void process()
  throws Exception
  {
    LOGGER.info("process prop annotations...");
    
    List<File> projectDirs = getToolboxContext().getTargetSelector().getSelectedProjects(true);
    String packageName = getToolboxContext().getTargetSelector().getPackageFilter();

    for(File projectDir : projectDirs)
    {
      LOGGER.info("project: " + projectDir.getAbsolutePath());
      List<File> javaSourceFiles = new FileCollector().collectJavaSourceFiles(projectDir, packageName, true, true);
      
      for(File file : javaSourceFiles)
      {
        // Any Throwable from one file, such as a class that cannot be loaded or a malformed
        // source, is only logged, so the remaining files are still processed.
        try
        {
          processOnePath(file);
        }
        catch(Throwable t)
        {
          LOGGER.log(Level.WARNING, "failed to process '" + file.getAbsolutePath() + "': " + t);
        }
      }
    }
    
    LOGGER.info("done");
  }

  private void processOnePath(File javaSourceFile)
  throws Exception
  {
    // Converts a path such as /p/src/main/java/a/b/C.java into a.b.C. Backslashes are normalized,
    // everything up to the source root and its slash is cut, slashes become dots and the .java
    // suffix is dropped.
    String className = javaSourceFile.getAbsolutePath().replace('\\', '/');
    
    if(className.contains("src/main/java"))
    {
      className = className.substring(className.indexOf("src/main/java") + "src/main/java".length() + 1);
    }
    else
    {
      className = className.substring(className.indexOf("src/test/java") + "src/test/java".length() + 1);
    }
    
    className = className.replace('/', '.');
    className = className.substring(0, className.length() - ".java".length());

    // Loading needs the compiled class on the classpath, and the single-argument forName also runs
    // its static initializers.
    Class<?> clazz = Class.forName(className);
    
    List<Field> propFields = new ArrayList<Field>();
    
    for(Field field : clazz.getDeclaredFields())
    {
      if(field.isAnnotationPresent(PropInfo.class))
      {
        propFields.add(field);
      }
    }
    
    // Classes without PropInfo fields are skipped and their file is not rewritten.
    if(propFields.isEmpty())
    {
      return;
    }
    
    // Sorting with a fixed US-English collator makes the order, and so the generated indexes,
    // independent of declaration order and of the default locale.
    final Collator usEnglishCollator = java.text.Collator.getInstance(new Locale("en", "US"));
    usEnglishCollator.setStrength(java.text.Collator.TERTIARY);

    Collections.sort(propFields, new Comparator<Field>()
    {
      @Override
      public int compare(Field o1, Field o2)
      {
        return usEnglishCollator.compare(o1.getName(), o2.getName());
      }
    });

    boolean addPersistenceSupport = false;

    // The entity annotation is compared by type name, so no persistence annotation class is
    // referenced here.
    for(Annotation annotation : clazz.getAnnotations())
    {
      if(annotation.annotationType().getName().equals("javax.persistence.Entity"))
      {
        addPersistenceSupport = true;
        break;
      }
    }
    
    // Implementing IPersistentPropBean turns on the equals, hashCode and isPersistent output just
    // like the entity annotation does.
    if(IPersistentPropBean.class.isAssignableFrom(clazz))
    {
      addPersistenceSupport = true;
    }
    
    processClass(javaSourceFile, clazz, propFields, addPersistenceSupport);
  }

  private void processClass(File javaSourceFile, Class<?> clazz, List<Field> propFields, boolean addPersistenceSupport)
  throws Exception
  {
    LOGGER.info("processing: '" + clazz.getName() + "'");

    // The generated support class is nested in the bean and named after it with a leading
    // underscore, e.g. _Person for Person.
    final String BEAN = clazz.getSimpleName();
    final String PROP_SUPPORT_CLASS_NAME = "_" + BEAN;

    StringWriter stringWriter = new StringWriter(1000);
    PrintWriter w = new PrintWriter(stringWriter);

    // The begin tag is printed bare. For a new section a comment marker is put in front during
    // splicing, while an existing section keeps whatever text stood before its tag.
    w.println(GEN_BEGIN);

    w.println("  // ***************************************************************************************************************************************");
    
    // The generated code expects the bean to declare a numeric field named id; an id above zero
    // marks a stored bean. Beans not yet stored are equal only to themselves.
    if(addPersistenceSupport)
    {
      w.println();
      w.println("  @Override");
      w.println("  public boolean equals(Object other)");
      w.println("  {");
      w.println("    return other == this || other instanceof " + BEAN + " && this.id > 0 && this.id == ((" + BEAN + ") other).id;");
      w.println("  }");
      w.println();
      w.println("  @Override");
      w.println("  public int hashCode()");
      w.println("  {");
      w.println("    return (int) this.id;");
      w.println("  }");
      w.println();
      w.println("  @Override");
      w.println("  public boolean isPersistent()");
      w.println("  {");
      w.println("    return this.id > 0;");
      w.println("  }");
    }

    w.println();
    // For beans without persistence support this prints a line holding only the indentation.
    w.println("  " + (addPersistenceSupport ? "@javax.persistence.Transient" : ""));
    w.println("  private " + PROP_SUPPORT_CLASS_NAME + " m_propSupport = null;");
    w.println();
    w.println("  // not sychronized for now (until problems occur)");
    w.println("  @Override");
    w.println("  public " + PROP_SUPPORT_CLASS_NAME + " getPropSupport()");
    w.println("  {");
    // The generated getter creates the support on first use, binding it to the bean and to the
    // shared KEYS before calling init.
    w.println("    if(m_propSupport == null)");
    w.println("    {");
    w.println("      m_propSupport = new " + PROP_SUPPORT_CLASS_NAME + "();");
    w.println("      m_propSupport.setBean(this);");
    w.println("      m_propSupport.setPropKeys(" + PROP_SUPPORT_CLASS_NAME + ".KEYS);");
    w.println("      m_propSupport.init();");
    w.println("    }");
    w.println();
    w.println("    return m_propSupport;");
    w.println("  }");
    w.println();
    w.println("  public static class " + PROP_SUPPORT_CLASS_NAME + " extends PropSupport");
    w.println("  {");
    
    // Each prop gets a String constant holding its name, e.g. field m_age yields age = "age".
    for(Field propField : propFields)
    {
      String name = maybeCutPrefix(propField);
      w.println("    public static final String        " + name + " = \"" + name + "\";");
    }
    
    w.println();
    
    for(Field propField : propFields)
    {
      String name = maybeCutPrefix(propField);
      w.println("    public static final PropKey       _" + name + ";");
    }

    w.println();
    // The generated code names List, ArrayList, Collections, PropKey, PropSupport and Prop without
    // a package, so the bean's source must import them.
    w.println("    public static final List<PropKey> KEYS;");
    w.println();
    w.println("    static");
    w.println("    {");
    w.println("      List<PropKey> propKeys = new ArrayList<PropKey>(" + propFields.size() + ");");
    
    // The loop index becomes the PropKey index, and the getValue and setValue switches below use
    // the same index. All three loops must therefore walk propFields in the same sorted order.
    for(int i = 0; i < propFields.size(); i++)
    {
      Field propField = propFields.get(i);
      String name = maybeCutPrefix(propField);
      // The value class literal uses the simple name, so the field type must be resolvable by that
      // name in the bean's source.
      String type = propField.getType().getSimpleName();
      
      PropInfo propInfo = propField.getAnnotation(PropInfo.class);

      w.println();
      w.println("      _" + name + " = new PropKey();");
      w.println("      _" + name + ".setIndex(" + i + ");");
      w.println("      _" + name + ".setName(\"" + name + "\");");
      w.println("      _" + name + ".setBeanClass(" + BEAN + ".class);");
      w.println("      _" + name + ".setValueClass(" + type + ".class);");

      w.println("      _" + name + ".setWritable(" + propInfo.writable() + ");");
      w.println("      _" + name + ".setOverride(" + propInfo.override() + ");");
      
      // Label and description go through StringTools.toJavaLiteral before being placed between the
      // quotes of the generated literal.
      w.println("      _" + name + ".setLabel(\"" + StringTools.toJavaLiteral(propInfo.label()) + "\");");
      w.println("      _" + name + ".setDescription(\"" + StringTools.toJavaLiteral(propInfo.description()) + "\");");
      w.println("      propKeys.add(_" + name + ");");
    }

    w.println();
    w.println("      KEYS = Collections.unmodifiableList(propKeys);");
    w.println("    }");
    w.println();
    w.println("    @SuppressWarnings(\"rawtypes\")");
    w.println("    @Override");
    w.println("    public Object getValue(IPropBean propBean, PropKey propKey)");
    w.println("    {");
    w.println("      validate(propBean, propKey);");
    w.println();
    w.println("      " + BEAN + " bean = (" + BEAN + ") propBean;");
    w.println();
    w.println("      Object value = null;");
    w.println();
    w.println("      switch(propKey.getIndex())");
    w.println("      {");
    
    for(int i = 0; i < propFields.size(); i++)
    {
      Field propField = propFields.get(i);
      
      Class<?> type = propField.getType();
      String getter = buildGetterName(propField);

      w.println("        case " + i + ":");
      w.println("        {");

      // Primitive getter results are boxed through the wrapper's valueOf, e.g. an int field m_age
      // yields java.lang.Integer.valueOf(bean.getAge()).
      if(type.isPrimitive())
      {
        w.println("          value = " + ClassTools.primitiveToWrapper(type).getName() + ".valueOf(bean." + getter + "());");
      }
      else
      {
        w.println("          value = bean." + getter + "();");
      }
      
      w.println("          break;");
      w.println("        }");
    }
    
    w.println("        default:");
    w.println("        {");
    w.println("          throw new IllegalArgumentException(\"unhandled propKey: \" + propKey + \", bean: + \" + bean);");
    w.println("        }");
    w.println("      }");
    w.println();
    w.println("      return value;");
    w.println("    }");
    w.println();
    w.println("    @SuppressWarnings({ \"cast\", \"rawtypes\", \"unchecked\" })");
    w.println("    @Override");
    w.println("    public void setValue(IPropBean propBean, PropKey propKey, Object newValue)");
    w.println("    {");
    w.println("      validate(propBean, propKey);");
    w.println();
    w.println("      " + BEAN + " bean = (" + BEAN + ") propBean;");
    w.println();
    w.println("      switch(propKey.getIndex())");
    w.println("      {");
    
    for(int i = 0; i < propFields.size(); i++)
    {
      Field propField = propFields.get(i);

      String setter = buildSetterName(propField);
      
      Class<?> type = propField.getType();
      String rawDeclaration = ReflectionTools.getRawDeclaration(type);

      PropInfo propInfo = propField.getAnnotation(PropInfo.class);
      
      w.println("        case " + i + ":");
      w.println("        {");

      // A read-only prop gets a case that throws instead of calling a setter, so setValue on it
      // fails at runtime.
      if(propInfo.writable())
      {
        if(type.isPrimitive())
        {
          // Primitives are unboxed from the wrapper, e.g. int gives ((java.lang.Integer)
          // newValue).intValue(); a null newValue then throws a NullPointerException.
          w.println("          bean." + setter + "(((" + ClassTools.primitiveToWrapper(type).getName() + ") newValue)." + type.getName() + "Value());");
        }
        else
        {
          // The cast uses ReflectionTools.getRawDeclaration of the field type; the printed
          // suppressions cover the cast, rawtypes and unchecked warnings this can cause.
          w.println("          bean." + setter + "((" + rawDeclaration + ") newValue);");
        }

        w.println("          break;");
      }
      else
      {
        w.println("          throw new IllegalArgumentException(\"prop is not writable: \" + propKey);");
      }

      w.println("        }");
    }

    w.println("        default:");
    w.println("        {");
    w.println("          throw new IllegalArgumentException(\"unhandled propKey: \" + propKey + \", bean: + \" + bean);");
    w.println("        }");
    w.println("      }");
    w.println("    }");

    // getProp methods
    for(int i = 0; i < propFields.size(); i++)
    {
      Field propField = propFields.get(i);

      String name = maybeCutPrefix(propField);
      
      Class fieldType = propField.getType();
      String fieldTypeString;
      
      // A type argument cannot be primitive, so the wrapper is used; other types are declared
      // with their canonical names, as in the setValue cases above.
      if(fieldType.isPrimitive())
      {
        fieldTypeString = ClassTools.primitiveToWrapper(fieldType).getName();
      }
      else
      {
        fieldTypeString = ReflectionTools.getRawDeclaration(fieldType);
      }

      w.println();
      // Each prop gets a typed accessor on the support class, e.g. age() returning
      // Prop<java.lang.Integer> through getProp with the prop's key.
      w.println("    public Prop<" + fieldTypeString + "> " + name + "()");
      w.println("    {");
      w.println("      return getProp(" + PROP_SUPPORT_CLASS_NAME + "._" + name + ");");
      w.println("    }");
    }
    
    w.println("  }");
    
    for(int i = 0; i < propFields.size(); i++)
    {
      Field propField = propFields.get(i);

      String fullName = propField.getName();
      String propName = maybeCutPrefix(propField);
      // Bean getters and setters use the generic declaration of the field type, unlike the raw
      // forms used inside the support class.
      String type = ReflectionTools.getGenericDeclaration(propField.getGenericType());

      PropInfo propInfo = propField.getAnnotation(PropInfo.class);

      String getter = buildGetterName(propField);
      String setter = buildSetterName(propField);

      if(propInfo.generateGetter())
      {
        w.println();
        
        // @Override is printed when the getter overrides a superclass method or implements an
        // interface getter.
        if(propInfo.override() || propInfo.interfaceGetter())
        {
          w.println("  @Override");
        }

        if(propInfo.preferred())
        {
          w.println("  @PropertyDesc(preferred = true)");
        }

        w.println("  public " + type + " " + getter + "()");
        w.println("  {");

        // For override props the value lives in the superclass, so the getter delegates to super
        // instead of reading the field.
        if(propInfo.override())
        {
          w.println("    return super." + getter + "();");
        }
        else
        {
          w.println("    return this." + fullName + ";");
        }
        
        w.println("  }");

      }
      else
      {
        w.println();
        w.println("  // getter generation disabled for '" + propName + "'");
      }
      
      if(propInfo.generateSetter())
      {
        // A prop with generateSetter but not writable gets no setter, and unlike the disabled case
        // it gets no note line either.
        if(propInfo.writable())
        {
          if(propInfo.override())
          {
            w.println();
            w.println("  @Override");
            w.println("  public void " + setter + "(" + type + " newValue)");
            w.println("  {");
            // The old value is read before the change so the event carries both values. No event
            // fires while getPropSupport has never been called, since no listener can be
            // registered before then.
            w.println("    " + type + " oldValue = super." + getter + "();");
            w.println();
            w.println("    super." + setter + "(newValue);");
            w.println();
            w.println("    if(m_propSupport != null)");
            w.println("    {");
            w.println("      m_propSupport.firePropChangeEvent(" + PROP_SUPPORT_CLASS_NAME + "._" + propName + ", oldValue, newValue);");
            w.println("    }");
            w.println("  }");
          }
          else
          {
            w.println();
            
            if(propInfo.interfaceSetter())
            {
              w.println("  @Override");
            }
            
            w.println("  public void " + setter + "(" + type + " newValue)");
            w.println("  {");
            w.println("    " + type + " oldValue = " + getter + "();");
            w.println();
            w.println("    this." + fullName + " = newValue;");
            w.println();
            w.println("    if(m_propSupport != null)");
            w.println("    {");
            w.println("      m_propSupport.firePropChangeEvent(" + PROP_SUPPORT_CLASS_NAME + "._" + propName + ", oldValue, newValue);");
            w.println("    }");
            w.println("  }");
          }
        }
      }
      else
      {
        w.println();
        w.println("  // setter generation disabled for '" + propName + "'");
      }
    }

    w.println("  // ***************************************************************************************************************************************");
    // The end tag is printed without a line break, so the text that followed the old end tag
    // continues on the same line.
    w.print("  // " + GEN_END);

    String source = IoTools.fileToString(javaSourceFile, StandardCharsets.UTF_8);
    
    // Only the first occurrence of each tag is used.
    int genBeginIndex = source.indexOf(GEN_BEGIN);
    int genEndIndex = source.indexOf(GEN_END);
    boolean codeGenerationTagsExist = genBeginIndex != -1;

    if(!codeGenerationTagsExist)
    { // place the generated code just before the last curly brace of the file
      // Without tags the section goes in one character before the last '}', e.g. in front of the
      // newline before it. Nothing is removed, because both indexes are equal.
      genBeginIndex = source.lastIndexOf('}') - 1;
      genEndIndex = genBeginIndex;
    }

    // With tags, everything from the begin tag through the end of the end tag is replaced, and the
    // text before the begin tag is kept.
    String generatedSource = source.substring(0, genBeginIndex) + 
                             (codeGenerationTagsExist ? "" : "// ") + // comment out the begin tag of a newly generated section
                             stringWriter.toString() +
                             source.substring(genEndIndex + (codeGenerationTagsExist ? GEN_END.length() : 0));
    
    // The file is overwritten in place as UTF-8.
    IoTools.stringToFile(generatedSource, javaSourceFile, StandardCharsets.UTF_8);
  }

  /**
   * Only a leading prefix is removed; names without it are used as they are.
   */
  private String maybeCutPrefix(Field propField)
  {
    String name = propField.getName();
    
    if(name.startsWith(m_memberPrefix))
    {
      name = name.substring(m_memberPrefix.length());
    }
    
    return name;
  }

  private String buildGetterName(Field propField)
  {
    Class<?> type = propField.getType();
    String getter;

    // Both primitive boolean and Boolean fields get an "is" getter, e.g. m_active gives isActive.
    if(type == boolean.class || type == Boolean.class)
    {
      getter = "is";
    }
    else
    {
      getter = "get";
    }

    String name = maybeCutPrefix(propField);

    // The first character of the stripped name is upper-cased, e.g. m_firstName gives
    // getFirstName. A field named exactly m_ leaves an empty name, and substring then throws.
    getter += name.substring(0, 1).toUpperCase();
    getter += name.substring(1);

    return getter;
  }

  private String buildSetterName(Field propField)
  {
    String setter = "set";
    String name = maybeCutPrefix(propField);

    setter += name.substring(0, 1).toUpperCase();
    setter += name.substring(1);
    
    return setter;
  }
}
