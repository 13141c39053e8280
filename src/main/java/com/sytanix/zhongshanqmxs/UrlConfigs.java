/*
 * Holds the server addresses the app calls, as compile-time string constants. Each endpoint is
 * built from URLHEAD, the shared "api/mobile/" prefix and an operation name. Most end in "?" so
 * callers can add query text, and a few end in "?id=" so callers append an id. The values are
 * constant expressions, so Java inlines them into the classes that use them, and changing one
 * means recompiling those classes.
 */
package com.sytanix.zhongshanqmxs;

public class UrlConfigs {


	/* 配置文件内容 */
	// 升级配置地址
	public static final String UPDATEURL = "https://updates.example:8080/update/app/androidupdate.ini";

	/**
	 * A plain string, not a URL. Unlike the constants below, no address in this class is built
	 * from it.
	 */
	public static final String PORTAL = "1";

	/**
	 * Base host for every endpoint below except UPDATEURL, which is written out in full. The
	 * trailing "/" lets the relative prefix be appended without a separator.
	 */
	public static final String URLHEAD = "https://portal.example/";

	/**
	 * Shared prefix for all endpoint constants. For example, GET_BOOK_LIST expands to URLHEAD +
	 * "api/mobile/" + "GetBookInfoList?".
	 */
	public static final String DEFAULTPREFIX = URLHEAD + "api/mobile/";

	public static final String GET_HISTORY_COURSE = DEFAULTPREFIX + "GetHistoryCourse?";

	public static final String GET_ARTICLE_LIST = DEFAULTPREFIX + "GetArticleInfoList?";

	/**
	 * Ends in "?id=", so the caller appends only the value. Appending 5, for example, gives
	 * "...GetArticleDetail?id=5".
	 */
	public static final String GET_ARTICLEDETAIL = DEFAULTPREFIX + "GetArticleDetail?id=";

	/**
	 * BookListActivity posts to this with ParentId and ParentCode to fetch the book category tree.
	 */
	public static final String GET_BOOK_SORT = DEFAULTPREFIX + "GetBookSort?";

	/**
	 * BookListActivity posts to this with bookTypeId, pageCount and page to fetch one page of
	 * books.
	 */
	public static final String GET_BOOK_LIST = DEFAULTPREFIX + "GetBookInfoList?";

	public static final String GET_NOTICE_LIST = DEFAULTPREFIX
			+ "GetNoticeInfoList?";

	public static final String Get_ArticleChannelInfo_List = DEFAULTPREFIX
			+ "GetArticleChannelInfoList?";

	public static final String Get_NoticeInfoContent = DEFAULTPREFIX
			+ "GetNoticeInfoContent?id=";

	public static final String GET_BOOK_CHAPTER = DEFAULTPREFIX
			+ "GetBookChapterInfoList?";

	public static final String LOGIN = DEFAULTPREFIX + "ValidateUser?";

	/**
	 * Resolves to the same URL as SendMsg further down. They are separate constants, so editing
	 * one leaves the other unchanged.
	 */
	public static final String GET_SMS_CODE =  DEFAULTPREFIX + "SendMsg?";

	public static final String UpdateMobile = DEFAULTPREFIX + "UpdateMobile?";

	public static final String GET_USER_SKILL =  DEFAULTPREFIX + "GetUserSkill?";

	/**
	 * Differs from GET_USERCOURSEINFO_LIST only in the case of the operation name. Whether both
	 * reach the same handler is up to the server.
	 */
	public static final String GET_MY_COURSE = DEFAULTPREFIX + "getusercourseinfolist?";

	public static final String GET_COURSEINFO_LIST = DEFAULTPREFIX + "GetCourseInfoList?";

	public static final String GET_PX_SIGN_LIST = DEFAULTPREFIX + "GetClassUserSignList?";

	public static final String GET_USERCOURSEINFO_LIST = DEFAULTPREFIX + "GetUserCourseInfoList?";

	public static final String GET_RANKINFO_LIST = DEFAULTPREFIX + "GetRankInfoList?";

	public static final String LOGIN_OUT = DEFAULTPREFIX + "LoginOut?";

	/**
	 * Resolves to the same URL as LOGIN_OUT.
	 */
	public static final String LoginOut = DEFAULTPREFIX + "LoginOut?";

	public static final String REGISTER = DEFAULTPREFIX + "Register?";

    public static final String GET_CHANNELINFO_LIST = DEFAULTPREFIX + "GetChannelInfoList?";

	public static final String TRAIN_TYPE_LIST = DEFAULTPREFIX + "GetTrainingTypeList?";

	public static final String GET_TRAIN_CLASS = DEFAULTPREFIX + "GetTrainingClass?";

	public static final String TRAIN_SIGN_IN = DEFAULTPREFIX + "TrainingSignIn?";

	public static final String TRAIN_SIGN_OUT = DEFAULTPREFIX + "TrainingSignOut?";

	// 对用户组织信息的操作
	public static final String GetDegreeList = DEFAULTPREFIX + "GetDegreeList?";
	public static final String GetGradeList = DEFAULTPREFIX + "GetGradeList?";
	public static final String GetGroupList = DEFAULTPREFIX + "GetGroupList?";
	public static final String GetUserInfo = DEFAULTPREFIX + "GetUserInfo?";
	public static final String UpdateUserInfo = DEFAULTPREFIX + "UpdateUserInfo?";
	public static final String SetUserPassword = DEFAULTPREFIX + "SetUserPassword?";
	public static final String SendMsg = DEFAULTPREFIX + "SendMsg?";
	public static final String UpdateUserCourse = DEFAULTPREFIX + "UpdateUserCourse?";
	public static final String GetCourseDetail = DEFAULTPREFIX + "GetCourseDetail?";//获取课程详情的
	public static final String DELETE_COURSE = DEFAULTPREFIX + "DelCourse?";
	public static final String Intelligence = DEFAULTPREFIX + "RecommendCourse?";//推荐课程
	public static final String UploadTimeNode = DEFAULTPREFIX + "UploadTimeNode?";

	// 根据章节id获取评论
    public static final String getCourseCommentList  = DEFAULTPREFIX + "getcommentlist?";

	//添加评论
	public static final String AddCourseComment = DEFAULTPREFIX + "AddComment?";
	//删除评论
	public static final String DelCourseComment = DEFAULTPREFIX + "DelCourseComment?";

	//检查用户是否已经注册
	public static final String CheckUserIsExit = DEFAULTPREFIX + "CheckUserIsExit?";

	//获取评论类型
	public static final String CommentType = DEFAULTPREFIX + "CommentType?";

	//检查用户登陆状态
	public static final String CheckLoginStatus = DEFAULTPREFIX + "CheckLoginStatus?";

	//同步学生学习情况
	public static final String SYNCUSERSTUDYDATA = DEFAULTPREFIX + "SyncUserStudyData?";

	//添加消息
	public static final String AddMessage = DEFAULTPREFIX + "AddMessage?";

	//获取消息中心列表
	public static final String GetMessageCenter = DEFAULTPREFIX + "GetMessageCenter?";

	//获取未读消息数
    public static final String GetMessageUnreadCount = DEFAULTPREFIX + "GetMessageUnreadCount?";

	//人脸识别检验结果注册
	public static final String FACE_REGISTER = DEFAULTPREFIX + "FACE_REGISTER?";

	//查询用户是否人脸识别注册
	public static final String IS_FACE_REGISTER = DEFAULTPREFIX + "IsFaceRegister?";

	public static final String LOGIN_BY_FACE = DEFAULTPREFIX + "LOGIN_BY_FACE?";

	public static final String GET_LINK = DEFAULTPREFIX + "getlink?";

	/**
	 * Ends without "?", unlike GetGradeList, which names the same operation. A caller adding query
	 * text here must supply the separator itself.
	 */
	public static final String GET_GRADLE_LIST = DEFAULTPREFIX + "GetGradeList";

	public static final String GET_EXAM_TYPE = DEFAULTPREFIX + "GetExamType?";

	public static final String GET_EXAM_LIST = DEFAULTPREFIX + "GetExamList?";

	public static final String GET_EXAM = DEFAULTPREFIX + "GetExam?";
	public static final String UPDATE_USER_EXAM = DEFAULTPREFIX + "UpdateUserExam?";

	public static final String UPDATE_TRAINING_STUDENTUP = DEFAULTPREFIX + "UpdateTrainingStudentup?";

	public static final String UPDATE_TRAINING_STUDENTDOWN = DEFAULTPREFIX + "UpdateTrainingStudentdown?";

	//添加发帖
	public static final String ADD_DISCUSS = DEFAULTPREFIX + "AddDiscuss?";

	//获取发帖列表
	public static final String DISCUSS_LIST = DEFAULTPREFIX + "DiscussList?";

}
