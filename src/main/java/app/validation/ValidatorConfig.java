/*
 * Creates a Bean Validation Configuration, and yields a config set with a given provider resolver.
 */
package app.validation;

import javax.validation.Configuration;
import javax.validation.ValidationProviderResolver;

public interface ValidatorConfig {

    Configuration<?> createValidator();

    ValidatorConfig withProvider(ValidationProviderResolver provider);
}
