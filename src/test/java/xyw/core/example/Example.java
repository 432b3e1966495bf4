/*
 * Runs the DAO calls in a fixed order: two saves, one insert through the addUser mapping, then
 * prints all users and the findByName result.
 */
package xyw.core.example;

import xyw.core.dao.BaseDao;
import xyw.core.dao.impl.BaseDaoImpl;

public class Example {
    public static void main(String[] args) {
        BaseDao dao = new BaseDaoImpl();
        dao.save(new User("Alice", 30));
        dao.save(new User("Bob", 25));
        dao.insert("addUser", new User("Carol", 41));
        System.out.println("selectAll: " + dao.selectAll(User.class));
        System.out.println("findByName Bob: " + dao.select("findByName", new User("Bob", null)));
    }
}
