package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.syntax;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.SpeedToken;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel.TokenType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class LuaLexer implements Lexer {
	public static final int YYEOF = -1;
	private static final int ZZ_BUFFERSIZE = 16384;
	public static final int YYINITIAL = 0;
	public static final int COMMENT = 8;
	public static final int LONGSTRING = 6;
	public static final int STRING2 = 4;
	public static final int LINECOMMENT = 10;
	public static final int STRING1 = 2;
	private static final int[] ZZ_LEXSTATE = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
	private static final String ZZ_CMAP_PACKED = "\t\b\u0001\u0003\u0001\u0002\u0001\0\u0001\u0003\u0001\u0001\u000e\b\u0004\0\u0001\u0003\u0001\0\u0001\u0010\u0001\0\u0001\u0007\u0001\0\u0001\0\u0001\u0011\u0001\0\u0001\0\u0001\0\u0001*\u0001\0\u0001\u000f\u0001\r\u0001\0\u0001\u000b\t\t\u0001,\u0001\0\u0001+\u0001\u0005\u0001+\u0001\0\u0001-\u0004\n\u0001\u000e\u0001\n\u0014\u0007\u0001\u0004\u0001\u0012\u0001\u0006\u0001\0\u0001%\u0001\0\u0001\u0013\u0001\u0016\u0001\u001e\u0001\u0015\u0001\u0018\u0001\u001a\u0001&\u0001\"\u0001\u001c\u0001\u0007\u0001\u0019\u0001\u001d\u0001'\u0001\u0014\u0001\u001b\u0001$\u0001(\u0001\u0017\u0001#\u0001\u001f\u0001 \u0001)\u0001!\u0001\f\u0002\u0007\u0001\0\u0001\0\u0001\0\u0001+!\b\u0002\0\u0004\u0007\u0004\0\u0001\u0007\u0002\0\u0001\b\u0007\0\u0001\u0007\u0004\0\u0001\u0007\u0005\0\u0017\u0007\u0001\0\u001f\u0007\u0001\0\u013f\u0007\u0019\0r\u0007\u0004\0\f\u0007\u000e\0\u0005\u0007\t\0\u0001\u0007\u0011\0X\b\u0005\0\u0013\b\n\0\u0001\u0007\u000b\0\u0001\u0007\u0001\0\u0003\u0007\u0001\0\u0001\u0007\u0001\0\u0014\u0007\u0001\0,\u0007\u0001\0&\u0007\u0001\0\u0005\u0007\u0004\0\u0082\u0007\u0001\0\u0004\b\u0003\0E\u0007\u0001\0&\u0007\u0002\0\u0002\u0007\u0006\0\u0010\u0007!\0&\u0007\u0002\0\u0001\u0007\u0007\0'\u0007\t\0\u0011\b\u0001\0\u0017\b\u0001\0\u0003\b\u0001\0\u0001\b\u0001\0\u0002\b\u0001\0\u0001\b\u000b\0\u001b\u0007\u0005\0\u0003\u0007\r\0\u0004\b\f\0\u0006\b\u000b\0\u001a\u0007\u0005\0\u000b\u0007\u000e\b\u0007\0\n\b\u0004\0\u0002\u0007\u0001\bc\u0007\u0001\0\u0001\u0007\b\b\u0001\0\u0006\b\u0002\u0007\u0002\b\u0001\0\u0004\b\u0002\u0007\n\b\u0003\u0007\u0002\0\u0001\u0007\u000f\0\u0001\b\u0001\u0007\u0001\b\u001e\u0007\u001b\b\u0002\0\u0003\u00070\0&\u0007\u000b\b\u0001\u0007\u014f\0\u0003\b6\u0007\u0002\0\u0001\b\u0001\u0007\u0010\b\u0002\0\u0001\u0007\u0004\b\u0003\0\n\u0007\u0002\b\u0002\0\n\b\u0011\0\u0003\b\u0001\0\b\u0007\u0002\0\u0002\u0007\u0002\0\u0016\u0007\u0001\0\u0007\u0007\u0001\0\u0001\u0007\u0003\0\u0004\u0007\u0002\0\u0001\b\u0001\u0007\u0007\b\u0002\0\u0002\b\u0002\0\u0003\b\t\0\u0001\b\u0004\0\u0002\u0007\u0001\0\u0003\u0007\u0002\b\u0002\0\n\b\u0004\u0007\r\0\u0003\b\u0001\0\u0006\u0007\u0004\0\u0002\u0007\u0002\0\u0016\u0007\u0001\0\u0007\u0007\u0001\0\u0002\u0007\u0001\0\u0002\u0007\u0001\0\u0002\u0007\u0002\0\u0001\b\u0001\0\u0005\b\u0004\0\u0002\b\u0002\0\u0003\b\u000b\0\u0004\u0007\u0001\0\u0001\u0007\u0007\0\f\b\u0003\u0007\f\0\u0003\b\u0001\0\t\u0007\u0001\0\u0003\u0007\u0001\0\u0016\u0007\u0001\0\u0007\u0007\u0001\0\u0002\u0007\u0001\0\u0005\u0007\u0002\0\u0001\b\u0001\u0007\b\b\u0001\0\u0003\b\u0001\0\u0003\b\u0002\0\u0001\u0007\u000f\0\u0002\u0007\u0002\b\u0002\0\n\b\u0001\0\u0001\u0007\u000f\0\u0003\b\u0001\0\b\u0007\u0002\0\u0002\u0007\u0002\0\u0016\u0007\u0001\0\u0007\u0007\u0001\0\u0002\u0007\u0001\0\u0005\u0007\u0002\0\u0001\b\u0001\u0007\u0006\b\u0003\0\u0002\b\u0002\0\u0003\b\b\0\u0002\b\u0004\0\u0002\u0007\u0001\0\u0003\u0007\u0004\0\n\b\u0001\0\u0001\u0007\u0010\0\u0001\b\u0001\u0007\u0001\0\u0006\u0007\u0003\0\u0003\u0007\u0001\0\u0004\u0007\u0003\0\u0002\u0007\u0001\0\u0001\u0007\u0001\0\u0002\u0007\u0003\0\u0002\u0007\u0003\0\u0003\u0007\u0003\0\b\u0007\u0001\0\u0003\u0007\u0004\0\u0005\b\u0003\0\u0003\b\u0001\0\u0004\b\t\0\u0001\b\u000f\0\t\b\t\0\u0001\u0007\u0007\0\u0003\b\u0001\0\b\u0007\u0001\0\u0003\u0007\u0001\0\u0017\u0007\u0001\0\n\u0007\u0001\0\u0005\u0007\u0004\0\u0007\b\u0001\0\u0003\b\u0001\0\u0004\b\u0007\0\u0002\b\t\0\u0002\u0007\u0004\0\n\b\u0012\0\u0002\b\u0001\0\b\u0007\u0001\0\u0003\u0007\u0001\0\u0017\u0007\u0001\0\n\u0007\u0001\0\u0005\u0007\u0002\0\u0001\b\u0001\u0007\u0007\b\u0001\0\u0003\b\u0001\0\u0004\b\u0007\0\u0002\b\u0007\0\u0001\u0007\u0001\0\u0002\u0007\u0004\0\n\b\u0012\0\u0002\b\u0001\0\b\u0007\u0001\0\u0003\u0007\u0001\0\u0017\u0007\u0001\0\u0010\u0007\u0004\0\u0006\b\u0002\0\u0003\b\u0001\0\u0004\b\t\0\u0001\b\b\0\u0002\u0007\u0004\0\n\b\u0012\0\u0002\b\u0001\0\u0012\u0007\u0003\0\u0018\u0007\u0001\0\t\u0007\u0001\0\u0001\u0007\u0002\0\u0007\u0007\u0003\0\u0001\b\u0004\0\u0006\b\u0001\0\u0001\b\u0001\0\b\b\u0012\0\u0002\b\r\u00000\u0007\u0001\b\u0002\u0007\u0007\b\u0004\0\b\u0007\b\b\u0001\0\n\b'\0\u0002\u0007\u0001\0\u0001\u0007\u0002\0\u0002\u0007\u0001\0\u0001\u0007\u0002\0\u0001\u0007\u0006\0\u0004\u0007\u0001\0\u0007\u0007\u0001\0\u0003\u0007\u0001\0\u0001\u0007\u0001\0\u0001\u0007\u0002\0\u0002\u0007\u0001\0\u0004\u0007\u0001\b\u0002\u0007\u0006\b\u0001\0\u0002\b\u0001\u0007\u0002\0\u0005\u0007\u0001\0\u0001\u0007\u0001\0\u0006\b\u0002\0\n\b\u0002\0\u0002\u0007\"\0\u0001\u0007\u0017\0\u0002\b\u0006\0\n\b\u000b\0\u0001\b\u0001\0\u0001\b\u0001\0\u0001\b\u0004\0\u0002\b\b\u0007\u0001\0\"\u0007\u0006\0\u0014\b\u0001\0\u0002\b\u0004\u0007\u0004\0\b\b\u0001\0$\b\t\0\u0001\b9\0\"\u0007\u0001\0\u0005\u0007\u0001\0\u0002\u0007\u0001\0\u0007\b\u0003\0\u0004\b\u0006\0\n\b\u0006\0\u0006\u0007\u0004\bF\0&\u0007\n\0)\u0007\u0007\0Z\u0007\u0005\0D\u0007\u0005\0R\u0007\u0006\0\u0007\u0007\u0001\0?\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0\u0007\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0'\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0\u001f\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0\u0007\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0\u0007\u0007\u0001\0\u0007\u0007\u0001\0\u0017\u0007\u0001\0\u001f\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0002\0\u0007\u0007\u0001\0'\u0007\u0001\0\u0013\u0007\u000e\0\t\b.\0U\u0007\f\0\u026c\u0007\u0002\0\b\u0007\n\0\u001a\u0007\u0005\0K\u0007\u0003\0\u0003\u0007\u000f\0\r\u0007\u0001\0\u0004\u0007\u0003\b\u000b\0\u0012\u0007\u0003\b\u000b\0\u0012\u0007\u0002\b\f\0\r\u0007\u0001\0\u0003\u0007\u0001\0\u0002\b\f\u00004\u0007 \b\u0003\0\u0001\u0007\u0003\0\u0002\u0007\u0001\b\u0002\0\n\b!\0\u0003\b\u0002\0\n\b\u0006\0X\u0007\b\0)\u0007\u0001\bV\0\u001d\u0007\u0003\0\f\b\u0004\0\f\b\n\0\n\b\u001e\u0007\u0002\0\u0005\u0007\u038b\0l\u0007\u0094\0\u009c\u0007\u0004\0Z\u0007\u0006\0\u0016\u0007\u0002\0\u0006\u0007\u0002\0&\u0007\u0002\0\u0006\u0007\u0002\0\b\u0007\u0001\0\u0001\u0007\u0001\0\u0001\u0007\u0001\0\u0001\u0007\u0001\0\u001f\u0007\u0002\u00005\u0007\u0001\0\u0007\u0007\u0001\0\u0001\u0007\u0003\0\u0003\u0007\u0001\0\u0007\u0007\u0003\0\u0004\u0007\u0002\0\u0006\u0007\u0004\0\r\u0007\u0005\0\u0003\u0007\u0001\0\u0007\u0007\u000f\0\u0004\b\u001a\0\u0005\b\u0010\0\u0002\u0007\u0013\0\u0001\u0007\u000b\0\u0004\b\u0006\0\u0006\b\u0001\0\u0001\u0007\r\0\u0001\u0007 \0\u0012\u0007\u001e\0\r\b\u0004\0\u0001\b\u0003\0\u0006\b\u0017\0\u0001\u0007\u0004\0\u0001\u0007\u0002\0\n\u0007\u0001\0\u0001\u0007\u0003\0\u0005\u0007\u0006\0\u0001\u0007\u0001\0\u0001\u0007\u0001\0\u0001\u0007\u0001\0\u0004\u0007\u0001\0\u0003\u0007\u0001\0\u0007\u0007\u0003\0\u0003\u0007\u0005\0\u0005\u0007\u0016\0$\u0007\u0e81\0\u0003\u0007\u0019\0\t\u0007\u0006\b\u0001\0\u0005\u0007\u0002\0\u0005\u0007\u0004\0V\u0007\u0002\0\u0002\b\u0002\0\u0003\u0007\u0001\0_\u0007\u0005\0(\u0007\u0004\0^\u0007\u0011\0\u0018\u00078\0\u0010\u0007\u0200\0\u19b6\u0007J\0\u51a6\u0007Z\0\u048d\u0007\u0773\0\u2ba4\u0007\u215c\0\u012e\u0007\u0002\0;\u0007\u0095\0\u0007\u0007\f\0\u0005\u0007\u0005\0\u0001\u0007\u0001\b\n\u0007\u0001\0\r\u0007\u0001\0\u0005\u0007\u0001\0\u0001\u0007\u0001\0\u0002\u0007\u0001\0\u0002\u0007\u0001\0l\u0007!\0\u016b\u0007\u0012\0@\u0007\u0002\u00006\u0007(\0\r\u0007\u0003\0\u0010\b\u0010\0\u0004\b\u000f\0\u0002\u0007\u0018\0\u0003\u0007\u0019\0\u0001\u0007\u0006\0\u0005\u0007\u0001\0\u0087\u0007\u0002\0\u0001\b\u0004\0\u0001\u0007\u000b\0\n\b\u0007\0\u001a\u0007\u0004\0\u0001\u0007\u0001\0\u001a\u0007\n\0Z\u0007\u0003\0\u0006\u0007\u0002\0\u0006\u0007\u0002\0\u0006\u0007\u0002\0\u0003\u0007\u0003\0\u0002\u0007\u0003\0\u0002\u0007\u0012\0\u0003\b\u0004\0";
	private static final char[] ZZ_CMAP = zzUnpackCMap(ZZ_CMAP_PACKED);
	private static final int[] ZZ_ACTION = zzUnpackAction();
	private static final String ZZ_ACTION_PACKED_0 = "\u0006\0\u0005\u0001\u0001\u0002\u0002\u0003\u0002\u0001\u0001\u0004\u0001\u0005\u000e\u0002\u0001\u0001\u0001\u0006\u0002\u0007\u0001\b\u0001\u0001\u0001\u0006\u0001\t\u0002\u0006\u0001\t\u0001\n\u0002\u000b\u0001\n\u0002\f\u0001\r\u0001\0\u0001\u0003\u0002\0\u0001\u0001\u0001\u000e\u0003\u0002\u0001\u000f\u000b\u0002\u0001\u0010\u0001\u0011\u0001\0\u0001\u0012\u0001\u0013\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u001b\u0002\u0001\u000f\u0004\u0002\u0001\u0014\u0001\u0002\u0001\u0014\u0010\u0002\u0001\u0014\r\u0002";
	private static final int[] ZZ_ROWMAP = zzUnpackRowMap();
	private static final String ZZ_ROWMAP_PACKED_0 = "\0\0\0.\0\\\0\u008a\0\u00b8\0\u00e6\0\u0114\0\u0142\0\u0170\0\u019e\0\u01cc\0\u01fa\0\u0228\0\u0256\0\u0284\0\u02b2\0\u0114\0\u0114\0\u02e0\0\u030e\0\u033c\0\u036a\0\u0398\0\u03c6\0\u03f4\0\u0422\0\u0450\0\u047e\0\u04ac\0\u04da\0\u0508\0\u0536\0\u0564\0\u0592\0\u05c0\0\u0114\0\u0114\0\u05ee\0\u061c\0\u0114\0\u064a\0\u0114\0\u0678\0\u0114\0\u06a6\0\u0114\0\u06d4\0\u0702\0\u0114\0\u0114\0\u019e\0\u0730\0\u075e\0\u078c\0\u07ba\0\u0114\0\u07e8\0\u0816\0\u0844\0\u01fa\0\u0872\0\u08a0\0\u08ce\0\u08fc\0\u092a\0\u0958\0\u0986\0\u09b4\0\u09e2\0\u0a10\0\u0a3e\0\u0564\0\u0114\0\u0678\0\u0114\0\u0114\0\u06d4\0\u0a6c\0\u0a6c\0\u078c\0\u0a9a\0\u0ac8\0\u0af6\0\u0b24\0\u0b52\0\u0b80\0\u0bae\0\u0bdc\0\u0c0a\0\u0c38\0\u0c66\0\u0c94\0\u0cc2\0\u0cf0\0\u0d1e\0\u0d4c\0\u0d7a\0\u0da8\0\u0dd6\0\u0e04\0\u0e32\0\u0e60\0\u0e8e\0\u0ebc\0\u0eea\0\u0f18\0\u0f46\0\u0f74\0\u0fa2\0\u0fd0\0\u0ffe\0\u102c\0\u01fa\0\u105a\0\u1088\0\u10b6\0\u10e4\0\u1112\0\u1140\0\u116e\0\u119c\0\u11ca\0\u11f8\0\u1226\0\u1254\0\u1282\0\u12b0\0\u12de\0\u130c\0\u133a\0\u1368\0\u1396\0\u13c4\0\u13f2\0\u1420\0\u144e\0\u147c\0\u14aa\0\u14d8\0\u1506\0\u1534\0\u1562\0\u1590\0\u15be\0\u1396";
	private static final int[] ZZ_TRANS = zzUnpackTrans();
	private static final String ZZ_TRANS_PACKED_0 = "\u0001\u0007\u0001\b\u0001\u0007\u0001\t\u0001\n\u0001\u000b\u0001\u0007\u0001\f\u0001\u0007\u0001\r\u0001\f\u0001\u000e\u0001\f\u0001\u000f\u0001\f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0007\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0001\u0018\u0001\f\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0001\f\u0001\u001d\u0001\u001e\u0001\u001f\u0003\f\u0001 \u0004\f\u0001\u0007\u0001\u000b\u0001\u0007\u0001!\u0001\"\u0001#\u0001$\r\"\u0001%\u0001\"\u0001&\u001b\"\u0001'\u0001#\u0001$\u000e'\u0001%\u0001&\u001b'\u0001(\u0001)\u0001*\u0003(\u0001+'(\u0001,\u0001-\u0001.\u0001,\u0001/),\u0001(\u00010\u00011+(0\0\u0001\u0007.\0\u0001\t.\0\u00012\u00013-\0\u0001\u0007/\0\u0006\f\u0001\0\u0001\f\u0004\0\u0017\f\r\0\u0001\r\u0001\0\u0001\r\u0001\0\u00014\u00015\t\0\u00015\u001e\0\u0001\r\u0001\0\u0001\r\u00016\u00014\u00015\t\0\u00015\u001e\0\u00014\u0001\0\u00014\u0001\0\u00017/\0\u00018%\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u00019\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001:\u0001;\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001<\u000e\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0004\f\u0001=\u0012\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001>\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u00019\b\f\u0001?\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001@\u0007\f\u0001\u001a\u0004\f\u0001A\t\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0004\f\u0001<\u0012\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001<\u0005\f\u0001<\u000f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001B\u000e\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0004\f\u0001C\n\f\u0001D\u0007\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001E\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000f\f\u0001F\u0007\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0012\f\u0001G\u0004\f\u000b\0\u0006H\u0001\0\u0001H\u0004\0\u0017H\u0002\0\u0001H\u0001\0\u0001\"\u0002\0\r\"\u0001\0\u0001\"\u0001\0\u001b\"\u0002\0\u0001$+\0\u0002I\u0001\0+I\u0001'\u0002\0\u000e'\u0002\0\u001b'\u0002\0\u0001*0\0\u0001J\u0001K)\0\u0001./\0\u0001L\u0001M*\0\u000114\0\u00014\u0001\0\u00014\u0002\0\u00015\t\0\u00015\u001e\0\u0001N\u0001\0\u0001N\u0003\0\u0001O\u001a\0\u0001O\f\0\u0003P\u0002\0\u0001P\u0004\0\u0001P\u0001\0\u0002P\u0001\0\u0001P\u0001\0\u0001P\u0003\0\u0001P\u001c\0\u0001\u0007'\0\u0006\f\u0001\0\u0001\f\u0004\0\u0002\f\u0001<\u0014\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001<\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001<\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001Q\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001R\u0004\f\u0001S\u0005\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0010\f\u0001T\u0006\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001U\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001V\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000b\f\u0001W\u000b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\r\f\u0001X\t\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001Y\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001Z\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001[\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\\\u0001]\u0001^\u0002\f\u0001_\u0003\f\u0001`\u0001a\u0001b\u0001c\u0001d\u0002\f\u0001e\u0001f\u0001\f\u0001g\u0001h\u0002\f\r\0\u0001N\u0001\0\u0001N)\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001i\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\r\f\u0001j\t\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001k\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001l\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0010\f\u0001X\u0006\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000b\f\u0001m\u000b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001;\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001<\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001<\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001;\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001X\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0002\f\u0001n\u0014\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001o\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001p\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0015\f\u0001q\u0001\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001r\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001s\u0006\f\u0001q\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001t\u0007\f\u0001u\u000e\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001v\u000e\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001w\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\r\f\u0001x\t\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001y\u000e\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000b\f\u0001q\u000b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001z\u0002\f\u0001{\u0004\f\u0001|\t\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0006\f\u0001<\u0010\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0004\f\u0001Y\u0012\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001:\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001}\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001~\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0002\f\u0001q\u0014\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000e\f\u0001\u007f\b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0016\f\u0001q\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0002\f\u0001\u0080\u0014\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001q\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001|\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001\u0081\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0010\f\u0001\u0082\u0006\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0014\f\u0001q\u0002\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0003\f\u0001q\u0013\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000e\f\u0001q\b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001\u0083\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0002\f\u0001\u0084\u0014\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001q\f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0007\f\u0001<\u000f\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001\u0085\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001`\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001\u0086\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u000b\f\u0001\u0087\u000b\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001\u0088\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\u0089\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0005\f\u0001q\u0011\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\b\f\u0001Y\u000e\f\u000b\0\u0005\f\u0001q\u0001\0\u0001\f\u0004\0\u0017\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\u008a\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0004\f\u0001\u008b\u0012\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001\u008c\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\f\f\u0001q\n\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\t\f\u0001\u008d\r\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\u008e\u0016\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0001\f\u0001\u008f\u0015\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0003\f\u0001\u0090\u0013\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\u0013\f\u0001q\u0003\f\u000b\0\u0006\f\u0001\0\u0001\f\u0004\0\n\f\u0001\u0091\f\f\u0004\0";
	private static final int ZZ_UNKNOWN_ERROR = 0;
	private static final int ZZ_NO_MATCH = 1;
	private static final int ZZ_PUSHBACK_2BIG = 2;
	private static final String[] ZZ_ERROR_MSG = { "Unkown internal scanner error",
			"Error: could not match input",
			"Error: pushback value was too large" };
	private static final int[] ZZ_ATTRIBUTE = zzUnpackAttribute();
	private static final String ZZ_ATTRIBUTE_PACKED_0 = "\u0006\0\u0001\t\t\u0001\u0002\t\u0011\u0001\u0002\t\u0002\u0001\u0001\t\u0001\u0001\u0001\t\u0001\u0001\u0001\t\u0001\u0001\u0001\t\u0002\u0001\u0002\t\u0001\0\u0001\u0001\u0002\0\u0001\u0001\u0001\t\u0010\u0001\u0001\t\u0001\0\u0002\t\u0001\0\u0001\u0001\u0001\0B\u0001";
	private Reader zzReader;
	private int zzState;
	private int zzLexicalState = 0;
	private char[] zzBuffer = new char[16384];
	private int zzMarkedPos;
	private int zzCurrentPos;
	private int zzStartRead;
	private int zzEndRead;
	private int yyline;
	private int yychar;
	private int yycolumn;
	private boolean zzAtBOL = true;
	private boolean zzAtEOF;
	private boolean zzEOFDone;
	private int tokenStart = 0;
	private int tokenLength = 0;
	private int longLen = 0;
	private TokenType inToken = TokenType.DEFAULT;

	private static int[] zzUnpackAction() {
		int[] result = new int[145];
		zzUnpackAction(ZZ_ACTION_PACKED_0, 0, result);
		return result;
	}

	private static int zzUnpackAction(String packed, int offset, int[] result) {
		int i = 0;
		int j = offset;
		int length = packed.length();
		while (i < length) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);
			do {
				result[j++] = value;
			} while (--count > 0);
		}
		return j;
	}

	private static int[] zzUnpackRowMap() {
		int[] result = new int[145];
		zzUnpackRowMap(ZZ_ROWMAP_PACKED_0, 0, result);
		return result;
	}

	private static int zzUnpackRowMap(String packed, int offset, int[] result) {
		int i = 0;
		int j = offset;
		int length = packed.length();
		while (i < length) {
			int high = packed.charAt(i++) << 16;
			result[j++] = high | packed.charAt(i++);
		}
		return j;
	}

	private static int[] zzUnpackTrans() {
		int[] result = new int[5612];
		zzUnpackTrans(ZZ_TRANS_PACKED_0, 0, result);
		return result;
	}

	private static int zzUnpackTrans(String packed, int offset, int[] result) {
		int i = 0;
		int j = offset;
		int length = packed.length();
		while (i < length) {
			int count = packed.charAt(i++);
			int value = packed.charAt(i++);
			--value;
			do {
				result[j++] = value;
			} while (--count > 0);
		}
		return j;
	}

	private static int[] zzUnpackAttribute() {
		int[] result = new int[145];
		zzUnpackAttribute(ZZ_ATTRIBUTE_PACKED_0, 0, result);
		return result;
	}

	private static int zzUnpackAttribute(String packed, int offset, int[] result) {
		int i = 0;
		int j = offset;
		int length = packed.length();
		while (i < length) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);
			do {
				result[j++] = value;
			} while (--count > 0);
		}
		return j;
	}

	private SpeedToken makeToken(TokenType token, int start, int length, boolean open) {
		final SpeedToken spToken = makeToken(token, start, length);
		spToken.setPrefixLen(longLen);
		spToken.setOpen(open);
		return spToken;
	}

	private SpeedToken makeToken(TokenType token, int start, int length) {
		return new SpeedToken(token, start, length);
	}

	private SpeedToken makeToken(TokenType token) {
		return new SpeedToken(token, yychar, yychar + yylength());
	}

	private SpeedToken makeToken(SpeedToken token, int start, int length) {
		return new SpeedToken(token.getState(), start, length);
	}

	@Override
	public String getSingleLineComment() {
		return "--";
	}

	@Override
	public SpeedToken scan(final Reader input, final SpeedToken token) {
		yyreset(input);
		// an open token continues a long string or long comment from the previous chunk
		if(token != null && token.isOpen()) {
			tokenStart = 0;
			tokenLength = 0;
			inToken = token.getState();
			longLen = token.getPrefixLen();			
			yybegin(LuaLexer.LONGSTRING);
		}
		SpeedToken ret = null;
		try {
			ret = innerScan();
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
		return ret;
	}

	public LuaLexer() {
	}

	public LuaLexer(Reader in) {
		zzReader = in;
	}

	public LuaLexer(InputStream in) {
		this(new InputStreamReader(in));
	}

	private static char[] zzUnpackCMap(String packed) {
		char[] map = new char[65536];
		int i = 0;
		int j = 0;
		while (i < 1764) {
			int count = packed.charAt(i++);
			char value = packed.charAt(i++);
			do {
				map[j++] = value;
			} while (--count > 0);
		}
		return map;
	}

	private boolean zzRefill() throws IOException {
		if (zzStartRead > 0) {
			System.arraycopy(zzBuffer, zzStartRead, zzBuffer, 0, zzEndRead - zzStartRead);
			zzEndRead -= zzStartRead;
			zzCurrentPos -= zzStartRead;
			zzMarkedPos -= zzStartRead;
			zzStartRead = 0;
		}
		if (zzCurrentPos >= zzBuffer.length) {
			char[] newBuffer = new char[zzCurrentPos * 2];
			System.arraycopy(zzBuffer, 0, newBuffer, 0, zzBuffer.length);
			zzBuffer = newBuffer;
		}
		int numRead = zzReader.read(zzBuffer, zzEndRead, zzBuffer.length - zzEndRead);
		if (numRead > 0) {
			zzEndRead += numRead;
			return false;
		}
		if (numRead == 0) {
			int c = zzReader.read();
			if (c == -1) {
				return true;
			}
			zzBuffer[zzEndRead++] = (char) c;
			return false;
		}
// numRead < 0
		return true;
	}

	public final void yyclose() throws IOException {
		zzAtEOF = true;
		zzEndRead = zzStartRead;
		if (zzReader != null) {
			zzReader.close();
		}
	}

	public final void yyreset(Reader reader) {
		zzReader = reader;
		zzAtBOL = true;
		zzAtEOF = false;
		zzEOFDone = false;
		final int startRead = zzEndRead = zzMarkedPos = zzCurrentPos = 0;
		zzStartRead = startRead;
		yychar = startRead;
		yyline = startRead;
		yycolumn = startRead;
		zzLexicalState = YYINITIAL;
	}

	public final int yystate() {
		return zzLexicalState;
	}

	public final void yybegin(int newState) {
		zzLexicalState = newState;
	}

	public final String yytext() {
		return new String(zzBuffer, zzStartRead, zzMarkedPos - zzStartRead);
	}

	public final char yycharat(int pos) {
		return zzBuffer[zzStartRead + pos];
	}

	public final int yylength() {
		return zzMarkedPos - zzStartRead;
	}

	private void zzScanError(int errorCode) {
		String message;
		try {
			message = ZZ_ERROR_MSG[errorCode];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			message = ZZ_ERROR_MSG[ZZ_UNKNOWN_ERROR];
		}
		throw new Error(message);
	}

	public void yypushback(int number) {
		if (number > yylength()) {
			zzScanError(ZZ_PUSHBACK_2BIG);
		}
		zzMarkedPos -= number;
	}

	public SpeedToken innerScan() throws IOException {
		int zzEndReadL = this.zzEndRead;
		char[] zzBufferL = zzBuffer;
		char[] zzCMapL = ZZ_CMAP;
		int[] zzTransL = ZZ_TRANS;
		int[] zzRowMapL = ZZ_ROWMAP;
		int[] zzAttrL = ZZ_ATTRIBUTE;
		while (true) {
			int zzMarkedPosL = this.zzMarkedPos;
			yychar += zzMarkedPosL - zzStartRead;
			boolean zzR = false;
			for (int zzCurrentPosL = zzStartRead; zzCurrentPosL < zzMarkedPosL; ++zzCurrentPosL) {
				switch (zzBufferL[zzCurrentPosL]) {
					case '\u000B':
					case '\u000C':
					case '\u0085':
					case '\u2028':
					case '\u2029':
						yycolumn = 0;
						zzR = false;
						break;
					case '\r':
						yycolumn = 0;
						zzR = true;
						break;
					case '\n':
						if (zzR) {
							zzR = false;
							break;
						}
						yycolumn = 0;
						break;
					default:
						zzR = false;
						++yycolumn;
				}
			}
			int zzAction = -1;
			int zzCurrentPosL = this.zzStartRead = zzMarkedPosL;
			this.zzCurrentPos = zzMarkedPosL;
			int zzCMap;
			zzState = ZZ_LEXSTATE[zzLexicalState];
			while (true) {
				if (zzCurrentPosL < zzEndReadL) {
					zzCMap = zzBufferL[zzCurrentPosL++];
				}
				else {
					if (zzAtEOF) {
						zzCMap = YYEOF;
						break;
					}
					this.zzCurrentPos = zzCurrentPosL;
					this.zzMarkedPos = zzMarkedPosL;
					boolean eof = zzRefill();
					zzCurrentPosL = this.zzCurrentPos;
					zzMarkedPosL = this.zzMarkedPos;
					zzBufferL = this.zzBuffer;
					zzEndReadL = this.zzEndRead;
					if (eof) {
						zzCMap = YYEOF;
						break;
					}
					zzCMap = zzBufferL[zzCurrentPosL++];
				}
				int zzNext = zzTransL[zzRowMapL[zzState] + zzCMapL[zzCMap]];
				if (zzNext == -1) {
					break;
				}
				zzState = zzNext;
				int zzAttributes = zzAttrL[zzState];
				if ((zzAttributes & 1) == 1) {
					zzAction = zzState;
					zzMarkedPosL = zzCurrentPosL;
					if ((zzAttributes & 8) == 8) {
						break;
					}
				}
			}
			this.zzMarkedPos = zzMarkedPosL;
			switch (zzAction < 0 ? zzAction : ZZ_ACTION[zzAction]) {
				case 12: {
					yybegin(YYINITIAL);
					tokenLength += yylength();
					return makeToken(TokenType.COMMENT, tokenStart, tokenLength);
				}
				case 21:
					break;
				case 17: {
					tokenLength += 2;
					break;
				}
				case 22:
					break;
				case 3: {
					return makeToken(TokenType.NUMBER);
				}
				case 23:
					break;
				case 18: {
					if (longLen == yylength()) {
						tokenLength += yylength();
						yybegin(YYINITIAL);
						return makeToken(inToken, tokenStart, tokenLength);
					}
					tokenLength += yylength();
					break;
				}
				case 24:
					break;
				case 10: {
					yybegin(LINECOMMENT);
					tokenLength += yylength();
					break;
				}
				case 25:
					break;
				case 19: {
					yybegin(LONGSTRING);
					tokenLength += yylength();
					inToken = TokenType.COMMENT;
					longLen = yylength();
					break;
				}
				case 26:
					break;
				case 13: {
					yybegin(LONGSTRING);
					tokenStart = yychar;
					tokenLength = yylength();
					longLen = tokenLength;
					inToken = TokenType.STRING;
					break;
				}
				case 27:
					break;
				case 8: {
					yybegin(YYINITIAL);
					return makeToken(TokenType.STRING, tokenStart, tokenLength + 1);
				}
				case 28:
					break;
				case 15: {
					return makeToken(TokenType.KEYWORD);
				}
				case 29:
					break;
				case 7: {
					yybegin(YYINITIAL);
					return makeToken(TokenType.SYNTAXERROR, tokenStart, tokenLength);
				}
				case 30:
					break;
				case 1: {
					return makeToken(TokenType.DEFAULT);
				}
				case 31:
					break;
				case 14: {
					yybegin(COMMENT);
					tokenStart = yychar;
					tokenLength = yylength();
					break;
				}
				case 32:
					break;
				case 9: {
					tokenLength += 1;
					break;
				}
				case 33:
					break;
				case 11: {
					yybegin(YYINITIAL);
					return makeToken(TokenType.COMMENT, tokenStart, tokenLength);
				}
				case 34:
					break;
				case 16: {
					return makeToken(TokenType.ADVICE);
				}
				case 35:
					break;
				case 6: {
					tokenLength += yylength();
					break;
				}
				case 36:
					break;
				case 5: {
					yybegin(STRING2);
					tokenStart = yychar;
					tokenLength = 1;
					break;
				}
				case 37:
					break;
				case 4: {
					yybegin(STRING1);
					tokenStart = yychar;
					tokenLength = 1;
					break;
				}
				case 38:
					break;
				case 20: {
					return makeToken(TokenType.PREDEFINED);
				}
				case 39:
					break;
				case 2: {
					return makeToken(TokenType.IDENTIFIER);
				}
				case 40:
					break;
				default:
					if (zzCMap == -1 && this.zzCurrentPos == zzStartRead) {
						this.zzAtEOF = true;
						switch (zzLexicalState) {
							case COMMENT: {
								yybegin(YYINITIAL);
								return makeToken(TokenType.COMMENT, tokenStart, tokenLength);
							}
							case LONGSTRING: {
								yybegin(YYINITIAL);
								return makeToken(inToken, tokenStart, tokenLength, true);
							}
							case LINECOMMENT: {
								yybegin(YYINITIAL);
								return makeToken(TokenType.COMMENT, tokenStart, tokenLength);
							}
							case STRING2: {
								yybegin(YYINITIAL);
								return makeToken(TokenType.SYNTAXERROR, tokenStart, tokenLength);
							}
							case STRING1: {
								yybegin(YYINITIAL);
								return makeToken(TokenType.SYNTAXERROR, tokenStart, tokenLength);
							}
							case 146:
							case 147:
							case 148:
							case 149:
							case 150:
								break;
							case YYINITIAL:
							default:
								return makeToken(TokenType.DEFAULT);
						}
					}
					else {
						zzScanError(ZZ_NO_MATCH);
					}
			}
		}
	}
}
