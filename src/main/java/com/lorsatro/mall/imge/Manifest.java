/*
 * Declares a single custom permission name string as the nested permission.imge constant.
 */
package com.lorsatro.mall.imge;

public final class Manifest {
    public static final class permission {
        public static final String imge="getui.permission.GetuiService.com.lorsatro.mall.imge";
    }
}
