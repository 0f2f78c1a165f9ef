package com.brirerex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brirerex.permission.C2D_MESSAGE";
    }
}
