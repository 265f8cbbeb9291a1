package app.validation;

import javax.validation.Configuration;
import javax.validation.u15bc_2;

/**
 * @param <T> the configuration type returned by {@link #build()}
 */
public interface ValidatorBuilder<T extends Configuration<T>> {

    /**
     * Returns the builder type, so options can be chained before build().
     */
    ValidatorBuilder<T> withOption(u15bc_2 option);

    T build();
}
