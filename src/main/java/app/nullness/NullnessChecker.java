package app.nullness;

import java.lang.annotation.Annotation;

import javax.annotation.Nonnull;
import javax.annotation.meta.When;

/**
 * @see javax.annotation.Nonnull
 */
public interface NullnessChecker<A extends Annotation> {

  /**
   * Checks the value against the annotation.
   * @param annotation the annotation
   * @param value the target value
   * @return the resulting {@link When}
   */
  @Nonnull
  When checkNullness(@Nonnull A annotation, Object value);
}
