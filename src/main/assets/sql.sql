-- Table: Account
CREATE TABLE Account (
AccountID INTEGER PRIMARY KEY AUTOINCREMENT,
email TEXT,
isActive BOOLEAN,
AddDate DATETIME,
LastModified DATETIME,
Detail TEXT
);
-- Table: AppAds
CREATE TABLE AppAds (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
AppDetailID INTEGER,
AppCategoryID INTEGER,
AccountID INTEGER,
AppID TEXT,
InterstitialID TEXT,
Bannered TEXT,
IsGoole BOOLEAN,
Count INTEGER,
AddDateTime DATETIME,
LastModifiedDate DATETIME,
IsActive BOOLEAN
);
-- Table: AppBannerLinkAppDetail
CREATE TABLE AppBannerLinkAppDetail (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
AppBannerID INTEGER,
AppDetailID INTEGER,
isActive BOOLEAN,
addDateTime DATETIME,
updateDateTime DATETIME
);
-- Table: AppBanners
CREATE TABLE AppBanners (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
Image TEXT,
IsUrdu BOOLEAN,
Name TEXT,
RedirectLink TEXT,
IsActive BOOLEAN,
AppPackageID INTEGER,
AppPackageDetail TEXT,
AddDateTime DATETIME,
LastModifiedDate DATETIME
);
-- Table: AppCategory
CREATE TABLE AppCategory (
AppCategoryID INTEGER PRIMARY KEY AUTOINCREMENT,
Name TEXT,
AddDateTime DATETIME,
LastModified DATETIME,
isActive BOOLEAN,
YoutubeAPI TEXT
);
-- Table: AppDetail
CREATE TABLE AppDetail (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
Name TEXT,
PakcageName TEXT,
DeveloperName TEXT,
Image TEXT,
AdMobActive TEXT,
IsActive BOOLEAN,
ValidDate DATETIME,
VideoID TEXT,
AddDateTime DATETIME,
LastModifiedDate DATETIME,
AppCategoryID INTEGER,
RedirectPackageName TEXT,
AlertMessage TEXT,
forceToDownlod BOOLEAN,
designTitleBarColor TEXT,
designNotificationBar TEXT,
designNaviGradientType TEXT,
designNaviGradientAngel TEXT,
designNaviGradientStartColor TEXT,
designNaviGradientCenterColor TEXT,
designNaviGradientEndColor TEXT,
designCategoryTextColor TEXT,
designCategoryStokeColor TEXT,
designCategoryOuterTextColor TEXT
);
-- Table: Category
CREATE TABLE Category (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
Name TEXT,
youTubeVideoID TEXT,
youTubeDirectPlay BOOLEAN,
Keyword TEXT,
PackageID INTEGER,
Image TEXT,
IsActive BOOLEAN,
PlayListCode TEXT,
IsPlaylist BOOLEAN,
SortOrder INTEGER,
IsRedirect BOOLEAN,
RedirectPackageID TEXT,
HitCount INTEGER,
LimitActivate BOOLEAN,
LimitCount BOOLEAN,
YoutubeAPI BOOLEAN,
IsYoutube BOOLEAN,
ShortDescription TEXT,
CategoryTypeID INTEGER,
AddDateTime DATETIME,
LastModifiedDate DATETIME,
AppPackageDetail TEXT
);
-- Table: CategoryTypes
CREATE TABLE CategoryTypes (
CategoryTypeID INTEGER PRIMARY KEY,
Name TEXT,
IsActive BOOLEAN,
AddDate DATETIME,
LastModifiedDate DATETIME
);
-- Table: Images
CREATE TABLE Images (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
Name TEXT,
Image TEXT,
ThumbnailImage TEXT,
WallPaperCategoryID INTEGER,
SortOrder INTEGER,
AddDate DATETIME,
LastModifiedDate DATETIME,
IsActive BOOLEAN
);
-- Table: MoreApp
CREATE TABLE MoreApp (
MoreAppID INTEGER PRIMARY KEY,
Name TEXT,
DevelperName TEXT,
IsActive BOOLEAN,
AddDate DATETIME,
LastModified DATETIME
);
-- Table: Sync
CREATE TABLE Sync (
SyncID INTEGER PRIMARY KEY AUTOINCREMENT,
SyncDate DATETIME,
IsFirstSync BOOLEAN
);
-- Table: Users
CREATE TABLE Users (
ID INTEGER PRIMARY KEY AUTOINCREMENT,
Name TEXT,
isAdmin BOOLEAN,
AddDate DATETIME,
LastUpdate DATETIME,
UserName TEXT,
Password TEXT,
IsAppUser BOOLEAN,
IsAppDataUploader BOOLEAN,
IsAppCategory BOOLEAN,
IsAppProjectMaker BOOLEAN,
IsAppProectDownloader BOOLEAN,
IsActive BOOLEAN
);
