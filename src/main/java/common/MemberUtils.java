package common;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public class MemberUtils {

    /**
     * <p>Is the supplied <code>Member</code> visible and exported to the user.</p>
     *
     * @param m  Member to check.
     * @return boolean <code>true</code> if <code>m</code> is visible
     * and exported to the user.
     */
    public static boolean isPublicMember(Member m) {
        // Null gives false; synthetic members are excluded even when public.
        return (m != null) && Modifier.isPublic(m.getModifiers()) && !m.isSynthetic();
    }

}
