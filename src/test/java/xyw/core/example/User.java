/*
 * Plain bean with an id, a name and an age; the DAO tests compare its toString text verbatim, so
 * changing that format breaks their expected strings.
 */
package xyw.core.example;

/**
 * 示例实体类，映射见同包的 User.xml；第一个字段是自增主键，save 会跳过它
 */
public class User {
    private Integer id;
    private String userName;
    private Integer age;

    public User() {
    }

    /**
     * Leaves id null for the database to assign; a null age, as in the findByName probe, gives a
     * lookup by name only.
     */
    public User(String userName, Integer age) {
        this.userName = userName;
        this.age = age;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String toString() {
        return "User{id=" + id + ", userName=" + userName + ", age=" + age + "}";
    }
}
