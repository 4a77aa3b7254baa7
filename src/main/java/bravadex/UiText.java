package bravadex;

public final class UiText
{
	public static String waitText= "请稍候";
	public static String backText= "返回";
	public static String okText= "确定";
	public static String musicText= "音乐";
	public static String helpText= "声明";
	public static String aboutText= "声明";

	public static void useExtendedLabels()
	{
		waitText= "请稍候……";
		backText= "返回";
		okText= "确定";
		musicText= "音乐";
		helpText= "帮助";
		aboutText= "关于";
	}

}
