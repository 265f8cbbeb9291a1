/*
 * Declares checks of method and constructor parameters that return javax.validation
 * ConstraintViolation sets, optionally limited to validation groups. Each kind of check has a
 * variant taking a single Object and a variant taking an Object[] of values.
 */
package validation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

import javax.validation.ConstraintViolation;

public interface MethodValidator {

   <T> Set<ConstraintViolation<T>> validateParameters(T object, Method method, Object parameterValues,
      Class<?>... groups);

   <T> Set<ConstraintViolation<T>> validateConstructorParameters(Constructor<? extends T> constructor,
      T object, Class<?>... groups);

   <T> Set<ConstraintViolation<T>> validateConstructorParametersArray(Constructor<? extends T> constructor,
      Object[] parameterValues,
      Class<?>... groups);

   <T> Set<ConstraintViolation<T>> validateParametersArray(T object, Method method, Object[] parameterValues,
      Class<?>... groups);
}
