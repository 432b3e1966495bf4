-- The database, the account that src/main/resources/db.properties names, and the example's table.
CREATE DATABASE IF NOT EXISTS backend;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL PRIVILEGES ON backend.* TO 'backend'@'localhost';
CREATE TABLE IF NOT EXISTS backend.t_user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(50),
    age INT
);
