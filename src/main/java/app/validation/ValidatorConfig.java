package app.validation;

import javax.validation.Configuration;
import javax.validation.u15bc_2;

public interface ValidatorConfig {

    Configuration<?> createValidator();

    /**
     * Returns a ValidatorConfig, so provider settings can be chained before createValidator().
     */
    ValidatorConfig withProvider(u15bc_2 provider);
}
