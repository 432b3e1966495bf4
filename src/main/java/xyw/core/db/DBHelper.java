/*
 * Opens JDBC connections from the url, user and password keys of the classpath resource
 * db.properties, loads the dom4j mapping XML that sits beside a class, and closes connections;
 * every failure is printed and ends in null or nothing rather than an exception, so callers must
 * check results.
 */
package xyw.core.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class DBHelper {
    /**
     * 按照 classpath 上的 db.properties 打开数据库连接，失败返回null
     */
    public static Connection getConnection() {
        try {
            Properties p = new Properties();
            InputStream in = DBHelper.class.getResourceAsStream("/db.properties");
            p.load(in);
            in.close();
            return DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析类对应的映射文件，与类同包同名，如 a.b.User 对应 a/b/User.xml
     */
    public static Document getDoc(Class c) {
        try {
            // For xyw.core.example.User this reads /xyw/core/example/User.xml; the leading slash
            // resolves from the classpath root instead of from the class's own package.
            return new SAXReader().read(c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void disConnect(Connection conn) {
        try {
            // A null conn throws NullPointerException here, which is caught and printed like any
            // close failure.
            conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
