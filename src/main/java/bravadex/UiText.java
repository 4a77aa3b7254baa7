/*
 * Holds mutable static UI labels that other code reads; the defaults apply until useExtendedLabels
 * replaces them.
 */
package bravadex;

public final class UiText
{
	public static String waitText= "请稍候";
	public static String backText= "返回";
	public static String okText= "确定";
	public static String musicText= "音乐";
	public static String helpText= "声明";
	public static String aboutText= "声明";
	public static String caption= "热舞：跟着音乐的节拍按下箭头，在舞台上尽情热舞。从教学模式开始，闯过五个关卡，赢取金币、道具和服装；通关第一关后开启自由热舞，用内置或存储卡中的音乐挑战排行榜。";

	/**
	 * Call this before the labels are read; it gives help and about distinct labels, which share
	 * one value by default.
	 */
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
