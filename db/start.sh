#!/bin/sh
# Brings up MariaDB on this machine: installs it when missing, starts it when not running,
# then creates the database, account and table of db/schema.sql. Safe to run twice.
set -e
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb < "$(dirname "$0")/schema.sql"
