package app.validation;

import javax.validation.Configuration;
import javax.validation.ValidationProviderResolver;

/**
 * @param <T> the configuration type returned by {@link #build()}
 */
public interface ValidatorBuilder<T extends Configuration<T>> {

    /**
     * Returns the builder type, so options can be chained before build().
     */
    ValidatorBuilder<T> withOption(ValidationProviderResolver option);

    T build();
}
