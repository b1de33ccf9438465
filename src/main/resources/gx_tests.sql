-- The results table that tests.com.norsaro.junit.GXTestsDbReport writes (database trac, MariaDB or MySQL).
-- Description and Comment are sized for the report's 600 and 800 character cuts.
CREATE TABLE IF NOT EXISTS gx_tests (
  TestId VARCHAR(255) NOT NULL,
  Description VARCHAR(600),
  Owner VARCHAR(64),
  ExecutionStatus VARCHAR(32),
  Runtime BIGINT,
  Comment VARCHAR(800),
  QualifiedName VARCHAR(1024),
  StatusType VARCHAR(32),
  Version VARCHAR(128) NOT NULL,
  Date DATETIME(3),
  TestType VARCHAR(32),
  KEY gx_tests_id_version (TestId, Version)
) DEFAULT CHARSET=utf8mb4;
