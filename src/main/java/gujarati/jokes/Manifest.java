/*
 * Holds the generated C2D_MESSAGE permission name string for code to reference.
 */
package gujarati.jokes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "gujarati.jokes.permission.C2D_MESSAGE";
    }
}
