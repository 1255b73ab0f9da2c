/*
 * Stand-in for the Java link's expression class, which is the kernel maker's and served by no
 * registry. It holds only what the link classes call, and toString gives the kernel's input form
 * (symbols bare, strings quoted, numbers as numbers, head[arg, arg]) so that a result can be read.
 */
package com.fenvetra.jlink;

public class Expr {

    // Type of an expression made with Expr(int, String); only symbols are made that way here
    public static final int SYMBOL = 4;

    // The expression in the kernel's input form
    private final String form;

    public Expr(int type, String name) {
        // Ignores type, unlike the real class, which also parses numbers.
        form = name;
    }

    public Expr(String string) {
        form = '"' + string.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public Expr(double real) {
        form = Double.toString(real).replace("E", "*^");
    }

    public Expr(int integer) {
        form = Integer.toString(integer);
    }

    public Expr(Expr head, Expr[] args) {
        StringBuilder text = new StringBuilder(head.form).append('[');
        for (int i = 0; i < args.length; i++) {
            text.append(i == 0 ? "" : ", ").append(args[i].form);
        }
        form = text.append(']').toString();
    }

    @Override
    public String toString() {
        return form;
    }
}
