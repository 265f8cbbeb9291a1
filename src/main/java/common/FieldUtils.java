package common;

import java.lang.reflect.Field;

public class FieldUtils {

    /**
     * Gets an accessible <code>Field</code> by name respecting scope.
     *
     * @param cls the class to reflect, must not be null
     * @param fieldName the field name to obtain
     * @param forceAccess whether to break scope restrictions using the
     * <code>setAccessible</code> method. <code>False</code> will only match public fields.
     * @return the Field object
     */
    public static Field getField(final Class<?> cls, final String fieldName, final boolean forceAccess) {
        // A null class or blank name throws IllegalArgumentException instead of returning null.
        Assert.checkArgument(cls != null, "The class must not be null");
        Assert.checkArgument(StringUtils2.isNotBlank(fieldName),
                "The field name must not be blank/empty");
        try {
            // only consider the specified class by using getDeclaredField()
            final Field field = cls.getDeclaredField(fieldName);
            // Inherited fields are never found. Public but synthetic fields count as non-public,
            // so they also need forceAccess.
            if (!MemberUtils.isPublicMember(field)) {
                if (forceAccess) {
                    field.setAccessible(true);
                } else {
                    return null;
                }
            }
            return field;
        } catch (final NoSuchFieldException e) { // NOPMD
            // ignore
        }
        // A missing field yields null, not an exception.
        return null;
    }

}
