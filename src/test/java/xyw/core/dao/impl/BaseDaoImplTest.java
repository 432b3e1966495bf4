/*
 * Integration tests for BaseDaoImpl against the live database reached through DBHelper. Before
 * each test t_user is truncated, which also resets its auto-increment counter, so expected ids
 * start at 1. The sql helper runs raw statements, and rows renders the table as id:name:age
 * strings ordered by id. Together they let each assertion compare exact text instead of inspecting
 * objects.
 */
package xyw.core.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import xyw.core.dao.BaseDao;
import xyw.core.db.DBHelper;
import xyw.core.example.User;

/** Runs against the MariaDB that db/start.sh brings up. */
class BaseDaoImplTest {
    private final BaseDao dao = new BaseDaoImpl();

    @BeforeEach
    void clearTable() throws Exception {
        sql("truncate table t_user");
    }

    @Test
    void mainPrintsConnection() {
        // System.out is swapped for a buffer to capture what main prints, and restored in finally
        // so a failing main cannot leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            xyw.core.test.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Only the prefix of the driver's connection class name is checked, and the full captured
        // text is the failure message.
        assertTrue(buf.toString().startsWith("org.mariadb.jdbc.Connection"), buf.toString());
    }

    @Test
    void saveInsertsMappedColumnsSkippingId() throws Exception {
        assertTrue(dao.save(new User("Alice", 30)));
        // Id 1 comes from the counter reset by truncation, and name and age come from the saved
        // bean.
        assertEquals("[1:Alice:30]", rows().toString());
    }

    @Test
    void insertBindsPlaceholdersInOrder() throws Exception {
        assertTrue(dao.insert("addUser", new User("Carol", 41)));
        assertEquals("[1:Carol:41]", rows().toString());
    }

    @Test
    void selectAllReadsColumnsThroughMapping() throws Exception {
        sql("insert into t_user(user_name, age) values('Alice', 30), ('Bob', 25)");
        assertEquals("[User{id=1, userName=Alice, age=30}, User{id=2, userName=Bob, age=25}]",
                dao.selectAll(User.class).toString());
    }

    @Test
    void selectRunsMappedStatementIntoReturnType() throws Exception {
        sql("insert into t_user(user_name, age) values('Alice', 30), ('Bob', 25)");
        // The probe carries a null age and only Bob with id 2 is expected, so the findByName
        // mapping must select on the name alone.
        assertEquals("[User{id=2, userName=Bob, age=25}]", dao.select("findByName", new User("Bob", null)).toString());
    }

    /**
     * Each call opens and closes its own connection, and JDBC autocommit makes the change visible
     * to the DAO's separate connection.
     */
    private static void sql(String sql) throws Exception {
        try (Connection conn = DBHelper.getConnection()) {
            conn.createStatement().executeUpdate(sql);
        }
    }

    private static List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection conn = DBHelper.getConnection()) {
            ResultSet rs = conn.createStatement().executeQuery("select id, user_name, age from t_user order by id");
            while (rs.next()) {
                rows.add(rs.getInt(1) + ":" + rs.getString(2) + ":" + rs.getInt(3));
            }
        }
        return rows;
    }
}
