/*
 * Prints a connection from DBHelper and constructs a BaseDaoImpl as a quick check.
 */
package xyw.core.test;

import xyw.core.dao.impl.BaseDaoImpl;
import xyw.core.db.DBHelper;

public class Test {
    public static void main(String[] args) {
        System.out.println(DBHelper.getConnection());
        new BaseDaoImpl();
    }

    /**
     * Swaps only its own parameter copies; the caller's variables stay unchanged.
     */
    public static void sweep(Object a, Object b) {
        Object temp = a;
        a = b;
        b = temp;
        System.out.println(a + " " + b);
    }

}
