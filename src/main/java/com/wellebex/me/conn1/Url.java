package com.wellebex.me.conn1;

public class Url {
	public  String iUrl;    //连接的URL地址 
	public String iProtocol;
	public String iHost;       //主机域名 
    public String iPort;       //端口 
	public String iPath;       //地址路径 

	public Url(){
		
	}
	
	/**
    * 使用指定的字符串初始化Url
    * @param aUrl URL字符串
    */
   public Url(String aUrl) {
       iUrl = aUrl;
       parseUrl(aUrl);
   }

   /**
    * 解析URL字符串，取得协议、主机、端口和路径
    * @param aUrl URL字符串
    */
   private void parseUrl(String aUrl) {
	   if(aUrl!=null&&aUrl.length()>0){
		   String urlTemp=aUrl;
		   if(urlTemp.indexOf("://") != -1){
			   iProtocol=urlTemp.substring(0,urlTemp.indexOf("://"));//返回连接协议
			   urlTemp=urlTemp.substring((iProtocol+"://").length());//去除URL的协议部分
		   }else{
			   iProtocol="http";//默认使用HTTP协议
		   }
		   // A colon inside the path is no port separator. Null or empty input leaves every field
		   // except iUrl null.
		   if(urlTemp.indexOf(":")>0&&(urlTemp.indexOf("/")<0||urlTemp.indexOf(":")<urlTemp.indexOf("/"))){//主机及端口
			   iHost=urlTemp.substring(0,urlTemp.indexOf(":"));//返回主机域名
			   if(urlTemp.indexOf("/")>=0){
				   iPort=urlTemp.substring(urlTemp.indexOf(":")+1,urlTemp.indexOf("/"));//返回端口号
			   }else{
				   iPort=urlTemp.substring(urlTemp.indexOf(":")+1);//返回端口号
			   }
		   }else{//主机地址
			   if(urlTemp.indexOf("/")>=0){
				   iHost=urlTemp.substring(0,urlTemp.indexOf("/"));//返回主机域名  
			   }else{
				   iHost=urlTemp;//返回主机域名  
			   }
			   iPort="80";//默认端口
		   }
		   //	对地址路径进行处理
		   if(urlTemp.indexOf("/")<0)
			   iPath="";
		   else{
			   // The path is stored without its leading slash.
			   urlTemp=urlTemp.substring(urlTemp.indexOf("/")+1);//去除主机端口部分
			   iPath=urlTemp;//目录部分
		   }
	   }
   }
}
