/*
 * Combines a bean's validation into one ValidationResult: the results of every prop's own
 * validation plus those of bean-level Validators. init must run first; it listens to each prop's
 * validationResult, and addValidator does the same for each validator, so any change recomputes
 * the whole summary. Errors are listed before warnings, and the status is ERROR if there is any
 * error, else WARNING if there is any warning, else OK. The summary is itself an observable prop
 * of this IPropBean, so panels such as AValidationSummary can listen to it.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.prop.ValidationStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class BeanValidation implements IPropBean
{
   private static final Logger LOGGER = Logger.getLogger(BeanValidation.class.getName());

   private IPropBean m_bean = null;
   private PropSupport m_beanPropSupport = null;
   /**
    * Null until init, so addValidator and getValidators must wait for init.
    */
   private List<Validator> m_validators = null;

   public void init(IPropBean bean)
   {
      m_bean = bean;
      m_beanPropSupport = m_bean.getPropSupport();
      m_validators = new ArrayList<Validator>();

      for (PropKey propKey : m_beanPropSupport.getPropKeys())
      {
         Prop prop = m_beanPropSupport.getProp(propKey);

         // Each listener ignores which prop changed and rebuilds the full summary.
         prop.getPropValidation().getPropSupport().validationResult().addPropListener(new IPropListener()
         {
            @Override
            public void propChanged(PropChangeEvent propChangeEvent)
            {
               reevaluate();
            }
         });
      }

      // Sets the first result, so isOk, isWarning and isError can be used once init returns.
      reevaluate();
   }

   public boolean isOk()
   {
      return m_validationResult.isOk();
   }

   public boolean isWarning()
   {
      return m_validationResult.isWarning();
   }

   public boolean isError()
   {
      return m_validationResult.isError();
   }

   public List<Validator> getValidators()
   {
      // Read-only view of the live list, so validators added later show up in it.
      return Collections.unmodifiableList(m_validators);
   }

   public void addValidator(Validator validator)
   {
      m_validators.add(validator);

      validator.getPropSupport().validationResult().addPropListener(new IPropListener()
      {
         @Override
         public void propChanged(PropChangeEvent propChangeEvent)
         {
            reevaluate();
         }
      });

      reevaluate();
   }

   /**
    * Runs four passes: bean errors, prop errors, bean warnings, then prop warnings. With a prop
    * 'name' in error and a bean validator warning, the message reads "Error (prop 'name'): …" then
    * "Warning (bean): …", and the status is ERROR.
    */
   private void reevaluate()
   {
      int errorCount = 0;
      int warningCount = 0;

      // println ends each entry with the platform line separator; with no findings the message is
      // empty and the status is OK.
      StringWriter validationSummaryStringWriter = new StringWriter();
      PrintWriter validationSummaryPrintWriter = new PrintWriter(validationSummaryStringWriter);

      // print errors
      for (Validator validator : m_validators)
      {
         if (validator.isError())
         {
            validationSummaryPrintWriter.println("Error (bean): " + validator.getValidationResult().getMessage());
            errorCount++;
         }
      }

      for (PropKey propKey : m_beanPropSupport.getPropKeys())
      {
         Prop prop = m_beanPropSupport.getProp(propKey);
         ValidationResult validationResult = prop.getPropValidation().getValidationResult();

         if (validationResult.isError())
         {
            validationSummaryPrintWriter.println("Error (prop '" + propKey.getName() + "'): " + validationResult.getMessage());
            errorCount++;
         }
      }

      // print warnings
      for (Validator validator : m_validators)
      {
         if (validator.isWarning())
         {
            validationSummaryPrintWriter.println("Warning (bean): " + validator.getValidationResult().getMessage());
            warningCount++;
         }
      }

      for (PropKey propKey : m_beanPropSupport.getPropKeys())
      {
         Prop prop = m_beanPropSupport.getProp(propKey);
         ValidationResult validationResult = prop.getPropValidation().getValidationResult();

         if (validationResult.isWarning())
         {
            validationSummaryPrintWriter.println("Warning (prop '" + propKey.getName() + "'): " + validationResult.getMessage());
            warningCount++;
         }
      }

      ValidationStatus status = errorCount > 0 ? ValidationStatus.ERROR : warningCount > 0 ? ValidationStatus.WARNING : ValidationStatus.OK;
      String message = validationSummaryStringWriter.toString();
      // Going through the setter lets listeners of validationResult hear the new summary.
      setValidationResult(new ValidationResult(status, message));
   }

   private _BeanValidation m_propSupport = null;

   @Override
   public _BeanValidation getPropSupport()
   {
      // Follows PropSupport's order of setup: bean and keys first, then init.
      if (m_propSupport == null)
      {
         m_propSupport = new _BeanValidation();
         m_propSupport.setBean(this);
         m_propSupport.setPropKeys(_BeanValidation.KEYS);
         m_propSupport.init();
      }

      return m_propSupport;
   }

   public static class _BeanValidation extends PropSupport
   {
      public static final String validationResult = "validationResult";
      /**
       * Index 0 is the value that getValue and setValue switch on.
       */
      public static final PropKey _validationResult;
      public static final List<PropKey> KEYS;

      static
      {
         List<PropKey> propKeys = new ArrayList<PropKey>(1);

         _validationResult = new PropKey();
         _validationResult.setIndex(0);
         _validationResult.setName(BeanValidation._BeanValidation.validationResult);
         _validationResult.setBeanClass(BeanValidation.class);
         _validationResult.setValueClass(ValidationResult.class);
         _validationResult.setWritable(true);
         _validationResult.setOverride(false);
         _validationResult.setLabel("");
         _validationResult.setDescription("");

         propKeys.add(_validationResult);

         KEYS = Collections.unmodifiableList(propKeys);
      }

      @Override
      public Object getValue(IPropBean propBean, PropKey propKey)
      {
         validate(propBean, propKey);
         BeanValidation bean = (BeanValidation)propBean;
         Object value = null;

         // Only index 0 is handled; any other key throws, although validate has already accepted
         // its bean class.
         switch (propKey.getIndex())
         {
         case 0:
            value = bean.getValidationResult();
            break;

         default:
            throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
         }

         return value;
      }

      @Override
      public void setValue(IPropBean propBean, PropKey propKey, Object newValue)
      {
         validate(propBean, propKey);
         BeanValidation bean = (BeanValidation)propBean;

         switch (propKey.getIndex())
         {
         case 0:
            // A value that is not a ValidationResult throws ClassCastException.
            bean.setValidationResult((ValidationResult)newValue);
            break;

         default:
            throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
         }
      }

      public Prop<ValidationResult> validationResult()
      {
         return getProp(_validationResult);
      }
   }

   @PropInfo
   private ValidationResult m_validationResult;

   public ValidationResult getValidationResult()
   {
      return m_validationResult;
   }

   /**
    * Old and new results that are equal, as ValidationResult.equals decides, fire no event.
    */
   public void setValidationResult(ValidationResult newValue)
   {
      ValidationResult oldValue = getValidationResult();
      m_validationResult = newValue;

      // Before getPropSupport is first called, no listener can be registered, so skipping the
      // event loses nothing.
      if (m_propSupport != null)
      {
         m_propSupport.firePropChangeEvent(_BeanValidation._validationResult, oldValue, newValue);
      }
   }
}
