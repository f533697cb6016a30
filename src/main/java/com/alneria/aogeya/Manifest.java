/*
 * Holds permission names as string constants so other code can refer to them without retyping the
 * text.
 */
package com.alneria.aogeya;

//先声明定义权限
public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.alneria.aogeya.permission.RECEIVE_MSG";

        public static final String JPUSH_MESSAGE = "com.alneria.aogeya.permission.JPUSH_MESSAGE";
    }
}
