/*
 * Declares persistence operations: save an object, list every row of a class, and run insert or
 * select statements by id with a parameter object.
 */
package xyw.core.dao;

import java.util.List;

public interface BaseDao {
    /**
     * 根据表的结构，自动构造sql语句并执行插入，返回值true/false
     * @param obj 根据对应类来正确构造sql语句
     */
    boolean save(Object obj);
    List<Object> selectAll(Class c);


    boolean insert(String id, Object parameterEntity);

    List<Object> select(String id, Object parameterEntity);


}
