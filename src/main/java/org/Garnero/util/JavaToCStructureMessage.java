/*
 * Packs a message into a fixed 1024-byte buffer at fixed offsets for a socket peer: strings as
 * their default-charset bytes, numbers as little-endian bytes, and untouched bytes left zero. The
 * constructor does all the packing, and getBuf hands out the result. main sends one login message
 * to a server and prints its replies.
 */
package org.Garnero.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

//定义一个通信消息类，包含结构体等
public class JavaToCStructureMessage {
	/**
	 * A new array starts all zero, so each field shorter than its slot ends in zero bytes.
	 */
	private byte buf[] = new byte[1024];

	public JavaToCStructureMessage(
			String message_sign, //消息缀
			
			String login_user_name, //登陆Name
			String login_user_pwd,  //密码
			
			String regist_user_name, //注册信息
			String regist_user_pwd,
			String regist_user_mail,
			
			String coord_user_Name,  //坐标信息
			double coord_x,
			double coord_y,
			int coord_online_num,    //当前在线人数,
			
			String Chat_send_to,    //收信ID
			String Chat_who_send,   //发信ID
			String Chat_text,       //发送文本
			
			String user_info_name, //用户信息
			String user_info_sex,
			String user_info_bir,
			String user_info_profess,
			String user_info_interest,
			String user_info_nationality,
			
			int message_road

			) {
		byte[] temp;
		temp = message_sign.getBytes();
		// Only the chat text is cut to its slot. Byte limits are sign 12, login name 20, password
		// 50, register name 20, register password 50, mail 50, coord name 20, chat ids 20 each,
		// chat text 255, info name 50, sex 2, birth 12, profession 100, interest 100, nationality
		// 45. Longer values of the other fields spill into the next field.
		System.arraycopy(temp, 0, buf, 0, temp.length);
		
		// Offsets are each field's start: 12 + 20 puts the password at 32, then 32 + 50 puts the
		// register name at 82, and so on.
		temp = login_user_name.getBytes();
		System.arraycopy(temp, 0, buf, 12, temp.length);
		temp = login_user_pwd.getBytes();
		System.arraycopy(temp, 0, buf, 32, temp.length);
		
		temp = regist_user_name.getBytes();
		System.arraycopy(temp, 0, buf, 82, temp.length);
		temp = regist_user_pwd.getBytes();
		System.arraycopy(temp, 0, buf, 102, temp.length);
		temp = regist_user_mail.getBytes();
		System.arraycopy(temp, 0, buf, 152, temp.length);
		
		temp = coord_user_Name.getBytes();
		System.arraycopy(temp, 0, buf, 202, temp.length);
		// The doubles take 8 bytes each at 222 and 230, and the online count takes 4 bytes at 238.
		temp = toLH(coord_x);
		System.arraycopy(temp, 0, buf, 222, temp.length);
		temp = toLH(coord_y);
		System.arraycopy(temp, 0, buf, 230, temp.length);
		temp = toLH(coord_online_num);
		System.arraycopy(temp, 0, buf, 238, temp.length);
		
		temp =Chat_send_to.getBytes();
		System.arraycopy(temp, 0, buf, 242, temp.length);
		temp =Chat_who_send.getBytes();
		System.arraycopy(temp, 0, buf, 262, temp.length);
		temp =Chat_text.getBytes();
		// The cap keeps the text inside bytes 282 to 536, so it cannot reach the info name at 537.
		System.arraycopy(temp, 0, buf, 282, Math.min(temp.length, 255));
		
		temp =user_info_name.getBytes();
		System.arraycopy(temp, 0, buf, 537, temp.length);
		temp =user_info_sex.getBytes();
		System.arraycopy(temp, 0, buf, 587, temp.length);
		temp =user_info_bir.getBytes();
		System.arraycopy(temp, 0, buf, 589, temp.length);
		temp =user_info_profess.getBytes();
		System.arraycopy(temp, 0, buf, 601, temp.length);
		temp =user_info_interest.getBytes();
		System.arraycopy(temp, 0, buf, 701, temp.length);
		temp =user_info_nationality.getBytes();
		System.arraycopy(temp, 0, buf, 801, temp.length);
		
		temp =toLH(message_road);
		// Bytes 846 to 849 hold message_road; the rest, up to 1023, stays zero.
		System.arraycopy(temp, 0, buf, 846, temp.length);
		
	}
	
	//以低位开始的顺序，将整型转化成4个字节
	private static byte[] toLH(int n) {
		byte[] b = new byte[4];
		// Example: 0x12345678 gives 78 56 34 12. A negative n keeps its two's-complement bytes.
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}
	
	//以低位开始的顺序，将浮点型转化成4个字节
	private static byte[] toLH(float f) {
		return toLH(Float.floatToRawIntBits(f));
	}
	
	//以低位开始的顺序，将双精度型转化成8个字节
	private static byte[] toLH(double b) {
		// Raw bits keep the IEEE 754 layout: 1.0 is 0x3FF0000000000000, giving bytes 00 00 00 00
		// 00 00 F0 3F.
		long n = Double.doubleToRawLongBits(b);
		byte[] lh = new byte[8];
		for (int i = 0; i < 8; i++)
			lh[i] = (byte) (n >> 8 * i & 0xff);
		return lh;
	}
	
	//返回数据流	
	public byte[] getBuf(){
		// Returns the internal array itself, so later writes to it change the message.
		return buf;
	}
	
	//测试main
	public static void main(String args[]) {
		try {
			// 服务器地址和端口可由参数指定
			String host = args.length > 0 ? args[0] : "192.168.10.12";
			int port = args.length > 1 ? Integer.parseInt(args[1]) : 9000;
			Socket sock = new Socket(host, port);
			System.out.println("与"+host+"建立scoket连接");
			InputStream is=sock.getInputStream();
			OutputStream os=sock.getOutputStream();
			
			//注意解决粘包的问题
			byte[] rs = new byte[1024];
			// A single read may return fewer than 1024 bytes. The greeting is printed as far as it
			// filled the array, with zero bytes after.
			is.read(rs,0,1024);
			System.out.println("连接信息："+new String(rs));
			
			// The 0.f arguments widen to double, so the 8-byte toLH is used.
			os.write(new JavaToCStructureMessage(
					"login",    //消息缀	
					"demo_user",           //登陆Name
					"demo_user_password",         //密码
					"",                   //注册信息
					"",
					"",
					"",                   //坐标信息
					0.f,
					0.f,
					0,
					
					"",                 //收信ID
					"",                 //发信ID
					"",                 //发送文本
					
					"",                 //用户信息
					"",
					"",
					"",
					"",
					"",
					0
					
			).getBuf());
			
			System.out.println("向"+host+"发送结构体数据");
			
			os.flush();
			
			//接收来自服务器的信息
			byte[] rs1 = new byte[12];
			// Prints how many of up to 12 reply bytes arrived, then those bytes as text.
			System.out.println("===:"+is.read(rs1,0,12));
			System.out.println("===:"+new String(rs1));
			
			sock.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
