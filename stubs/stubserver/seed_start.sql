-- The stub server's data for login, registration and the update check.

-- Check codes sent by getSendPass: the text message the phone would get, kept until used.
CREATE TABLE check_codes (tel VARCHAR(32) PRIMARY KEY, code VARCHAR(8));

-- The update host's version file per project (the getDBType itemName): versionCode is compared
-- with the app's own (1), updatetype "0" lets the user choose, anything else forces the update,
-- fileName is the package's name without ".apk".
CREATE TABLE app_version (project VARCHAR(64) PRIMARY KEY, versionCode VARCHAR(8), updatetype VARCHAR(4), fileName VARCHAR(64));
INSERT INTO app_version VALUES ('SOUBAODITU_BCJBLMJ', '1', '0', 'bcjblmj');
