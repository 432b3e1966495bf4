/*
 * Implements the DAO through reflection on entity classes and the XML mapping document
 * DBHelper.getDoc loads for each class. save and selectAll derive SQL from the class element's
 * table attribute and each property's column attribute, while insert and select take SQL from the
 * insert or select element with the given id, turning each #{name} into a ? bound from the
 * matching getter. Each method gets its own connection and releases it in finally, and exceptions
 * are printed and yield false or the rows read so far.
 */
package xyw.core.dao.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;

import xyw.core.dao.BaseDao;
import xyw.core.db.DBHelper;

public class BaseDaoImpl implements BaseDao {
    /**
     * Builds insert into table(cols) values(?,...) from every declared field after the first,
     * looking up each column in that field's property element and binding getter results; returns
     * false on any exception.
     */
    public boolean save(Object o) {
        Connection conn = DBHelper.getConnection();

        StringBuffer sb = new StringBuffer(" insert into ");
        List<String> fieldNames = new ArrayList<String>();
        Class oc = o.getClass();
        Document doc = DBHelper.getDoc(oc);
        Element table = (Element) doc.selectSingleNode("/class[@name='" + oc.getName() + "']");


        // 拼加表名
        sb.append(table.attributeValue("table") + "(");

        try {
            // 获取类的所有字段，这里拿到的是一个字段数组的引用
            Field[] fields = oc.getDeclaredFields();
            // ----------------------------------------
            // 拼加 字段名
            // 从下标1开始，跳过第一个字段
            for (int i = 1; i < fields.length; i++) {
                Element element = (Element) doc.selectSingleNode("/class/property[@name='" + fields[i].getName() + "']");
                fieldNames.add(element.attributeValue("column"));
                // fieldNames starts at 0 while i starts at 1, so field i's column is at i-1;
                // fields id, name, age give columns for name then age.
                sb.append(fieldNames.get(i - 1));

                if (i != fields.length - 1) {
                    // 这里拼加的是 字段名的逗号，判断是不是最后一个了
                    sb.append(",");
                }
            }
            // 加(，代表开始设置占位符
            // ----------------------------------------
            // 拼加 "?"
            sb.append(") values(");
            // Uses the same bounds as the column loop, so a class with three fields yields (?,?).
            for (int i = 1; i < fields.length; i++) {
                sb.append("?");

                if (i != fields.length - 1) {
                    // 这里拼加的是 ？的逗号，判断是不是最后一个了
                    sb.append(",");
                }
            }
            // 加)，代表结束设置占位符，可以插入了
            sb.append(")");

            // 拿到compiled SQL statement
            PreparedStatement ps = conn.prepareStatement(sb.toString());

            // 给占位符赋值 "?"
            for (int i = 1; i < fields.length; i++) {
                // Field i fills ? number i because both count from 1; the getter name comes from
                // the field, e.g. age gives getAge, and getDeclaredMethod finds only methods
                // declared on the class itself, not inherited ones.
                Method method = oc.getDeclaredMethod(getMethodNameOfGetByFieldName(fields[i].getName()));
                ps.setObject(i, method.invoke(o));
            }

            // 执行 插入
            int result = ps.executeUpdate();
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the return path and the exception path, so the connection is released
            // before the method exits.
            DBHelper.disConnect(conn);
        }
        return false;
    }



    /**
     * Selects every row of the mapped table and builds one new instance per row.
     */
    public List<Object> selectAll(Class c) {
        List<Object> list = new ArrayList<Object>();
        Connection conn = DBHelper.getConnection();

        StringBuffer sb = new StringBuffer("select * from ");
        List<String> fieldNames = new ArrayList<String>();

        Document doc = DBHelper.getDoc(c);
        Element table = (Element) doc.selectSingleNode("/class[@name='" + c.getName() + "']");

        sb.append(table.attributeValue("table"));

        try {
            PreparedStatement ps = conn.prepareStatement(sb.toString());
            ResultSet rs = ps.executeQuery();

            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                fieldNames.add(field.getName());
            }
            while (rs.next()) {
                // Needs an accessible no-argument constructor; every declared field, the first
                // included, must have a property element and a setter taking exactly the field's
                // type, else the exception ends reading and the list holds the rows built so far.
                Object o = c.newInstance();
                for (int i = 0; i < fields.length; i++) {

                        Element element = (Element) doc.selectSingleNode("/class/property[@name='" + fieldNames.get(i) + "']");
                        String columnName = element.attributeValue("column");

                        Method method = c.getDeclaredMethod("set" + fieldNames.get(i).substring(0, 1).toUpperCase()
                                + fieldNames.get(i).substring(1), fields[i].getType());
                        method.invoke(o, rs.getObject(columnName));


                }
                list.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.disConnect(conn);
        }
        return list;
    }

    /**
     * Runs the insert element whose id matches, with values drawn from the passed object's
     * getters; returns true when any row changed.
     */
    public boolean insert(String id, Object o) {
        Connection conn = DBHelper.getConnection();

        Class oc = o.getClass();
        Document doc = DBHelper.getDoc(oc);
        // 1. 提取sql语句
        String sql = doc.selectSingleNode("/class/insert[@id='" + id + "']").getText().trim();

        // 2. 处理sql语句
        String re = "#\\{(\\w+)\\}";
        // 2.1 获取字段名
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(sql);
        // 需要给占位符赋值的字段名，传入的类必须有对应的get方法
        List<String> fieldNames = new ArrayList<String>();
        // Names are kept in order of appearance, duplicates included, so values(#{name},#{age})
        // gives [name, age] and becomes values(?,?) after the replace below.
        while (matcher.find()) {
            fieldNames.add(matcher.group(1));
        }
        // 2.2 把字段名保存在list后，把所有占位符换成?，为sql编译做准备
        sql = sql.replaceAll(re, "?");

        try {
            // 3. 编译sql
            PreparedStatement ps = conn.prepareStatement(sql);
            // 4. 给占位符赋值，注意提前获取占位符对应的get方法
            //      这个赋值是根据获取的字段名来赋值的，先用其获取对应的get方法，通过方法获取值
            for (int i = 0; i < fieldNames.size(); i++) {
                Method method = oc.getDeclaredMethod(getMethodNameOfGetByFieldName(fieldNames.get(i)));

                // JDBC indexes start at 1, so name i binds ? number i+1: in the example getName()
                // fills the first ? and getAge() the second.
                ps.setObject(i + 1, method.invoke(o));
            }
            // 5. 执行sql语句
            int result = ps.executeUpdate();
            // 6. 返回结果
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.disConnect(conn);
        }
        return false;
    }

    /**
     * Runs the select element's SQL, bound the same way as insert, and maps each row into a new
     * instance of the class named by its returnType attribute.
     */
    public List<Object> select(String id, Object o) {
        List<Object> result = new ArrayList<Object>();

        // 1, 获取连接
        Connection conn = DBHelper.getConnection();

        // 只有拿到传入实体类的类型才能加载对应的配置文件
        Class oc = o.getClass();
        // DOM4J，使用解析器解析出配置文件
        Document doc = DBHelper.getDoc(oc);
        // 2. 获取到执行sql语句
        String sql = doc.selectSingleNode("/class/select[@id='" + id + "']").getText().trim();

        // 3. 提取sql语句中的占位符的数据
        String re = "#\\{(\\w+)\\}";

        // 提取sql语句中的属性，预转化成匹配模式
        Pattern pattern = Pattern.compile(re);
        // 在拿着这个模式去匹配原文
        Matcher matcher = pattern.matcher(sql);

        List<String> parameterNames = new ArrayList<String>();
        while (matcher.find()) {
            parameterNames.add(matcher.group(1));
        }
        // 4. 替换占位符
        sql = sql.replaceAll(re, "?");

        try {
            // 5. 编译sql
            PreparedStatement ps = conn.prepareStatement(sql);
            // 6. 给占位符赋值
            for (int i = 0; i < parameterNames.size(); i++) {
                Method method = oc.getDeclaredMethod(getMethodNameOfGetByFieldName(parameterNames.get(i)));
                ps.setObject(i + 1, method.invoke(o));
            }

            // 7. 执行
            ResultSet rs = ps.executeQuery();

            // 8. 拼加属性值
            // 8.1 找到封装数据的类，是实体类，不是配置类
            Class resultClass = Class.forName(doc.selectSingleNode("/class/select[@id='" + id + "']/@returnType").getStringValue());
            // 8.2 拿到实体类对应的字段数组
            Field[] resultFields = resultClass.getDeclaredFields();

            // Unlike selectAll, no property mapping is used here: each field reads the column
            // labelled with the field's own name, so every declared field of the returnType class
            // needs a same-named result column and a setter of exactly its type.
            while (rs.next()) {
                Object resultObject = resultClass.newInstance();
                for (int i = 0; i < resultFields.length; i++) {
                    // 获取set方法用来赋值，通过拼串来获取方法名
                    Method method = resultClass.getDeclaredMethod(getMethodNameOfSetByFieldName(resultFields[i].getName()), resultFields[i].getType());
                    method.invoke(resultObject, rs.getObject(resultFields[i].getName()));
                }

                result.add(resultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.disConnect(conn);
        }
        return result;
    }

    /**
     * Capitalises only the first character and keeps the rest, e.g. userName gives getUserName.
     */
    private String getMethodNameOfGetByFieldName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /**
     * Same rule for setters, e.g. age gives setAge.
     */
    private String getMethodNameOfSetByFieldName(String fieldName) {
        return "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

}
