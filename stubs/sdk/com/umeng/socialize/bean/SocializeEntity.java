// Stand-in for Umeng social's SocializeEntity: the social entity given to SocializeClientListener.
// The stand-in keeps no entity data.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
