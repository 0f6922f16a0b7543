/*
 * Builds the hex command strings sent to the massager, and holds the fixed ones. Preset programs
 * are read line by line from asset files chosen through getTag. DIY programs expand a list of
 * DIYProgramBean.Info entries, or their JSON, into repeated style or wave commands framed by start
 * and end commands carrying a total count. Custom waves are assembled from numbers by the
 * get*Command builders, with int2hex2, int2hex4 and the getPower table doing the formatting. No
 * method stores anything between calls. Strings come in two forms, packed hex and space-separated
 * hex pairs, and are returned exactly as written.
 */
package com.fendarel.xzjs.massager.command;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.xzjs.massager.model.DIYProgramBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Command {

    /**
     * Tags pick the asset file in getLocalComm. Within this class only getTag produces them, and
     * it never returns TAG_FUBU, which shares the geda file.
     */
    public static final int TAG_GEDA = 0;
    public static final int TAG_JIAN_YAO = 1;
    public static final int TAG_DATUI = 2;
    public static final int TAG_TUN_ZHOU = 3;
    public static final int TAG_XI = 4;
    public static final int TAG_XIAOTUI = 5;
    public static final int TAG_JING = 6;
    public static final int TAG_HUAI = 7;
    public static final int TAG_FUBU = 11;


    /**
     * Style codes 0 to 3 are Info.category values that getCommByModel maps to the four fixed style
     * commands, each repeated once per whole minute in getDiyComm.
     */
    public static final int TYPE_ANYA = 0;
    public static final int TYPE_CHUI = 1;
    public static final int TYPE_ZHENJIU = 2;
    public static final int TYPE_ROUNIE = 3;

    // Wave codes follow the four styles, so one Info.category tells a wave from a style.
    public static final int WAVE_FANG = 4;
    public static final int WAVE_TI = 5;
    public static final int WAVE_JUCHI1 = 6;
    public static final int WAVE_JUCHI2 = 7;
    public static final int WAVE_JIAN = 8;
    public static final int WAVE_SHAN = 9;
    public static final int WAVE_ZHENGXIAN = 10;

    /**
     * Packed hex with no spaces, unlike POWER and the style and wave strings below; callers get
     * whichever form is written here.
     */
    public static String RESUME = "0F0F0005000000000D0A";//继续

    public static String PAUSE = "0F0F0005010000000D0A";//暂停

    public static String STOP = "0F0F0005020000000D0A";//停止

    public static String DROP = "0F0F000400000D0A";//脱落

    public static String AFFIX = "0F0F000401000D0A";//附着

    public static String ERROR = "0F0F4552524F520D0A";//异常

    /**
     * MassagerPresenter tests replies with reply.contains(POWER), so changing its spacing or
     * letter case changes which replies are read as battery reports.
     */
    public static String POWER = "0F 0F 57 99 01";//电量

    public static String SHUTDOWN = "0F0F0008000000000D0A";//关机

    public static String CHECK_POWER = "0F0F0007010000000D0A";//查询电量

    public static String LOW_POWER = "0F0F57080101";//低电量

    //——————————————————————————————————————————————————————————————————————

    private static String ANYA = "0F 0F 01 00 C8 00 10 01 00 C8 00 10 0A 0D 0A";//按压

    /**
     * The four style strings are private and reach callers only through getCommByModel and
     * getDiyComm.
     */
    private static String ZHENJIU = "0F 0F 02 00 06 00 FA 07 00 06 00 FA 0F 0D 0A";//针灸

    private static String ROUNIE = "0F 0F 02 01 90 00 10 02 01 90 00 10 05 0D 0A";//揉捏

    private static String CHUIDA = "0F 0F 07 00 14 00 2A 07 00 32 00 2A 0C 0D 0A";//锤打

    //辅助命令——————————————————————————————————————————————————————————————

    public static String OPEN_WARM = "0F 0F 00 09 01 00 00 00 0D 0A";//开启保温

    public static String CLOSE_WARM = "0F 0F 00 09 02 00 00 00 0D 0A";//关闭保温

    //波命令————————————————————————————————————————————
    private static String FANGXING = "0F 0F 07 00 1F 00 6A 07 00 05 00 FA 03 0D 0A";//方形

    /**
     * Wave strings for categories 4 to 10, likewise private to getCommByModel.
     */
    private static String TIXING = "0F 0F 06 00 19 00 10 06 00 05 00 10 38 0D 0A";//梯形

    private static String JUCHI1 = "0F 0F 04 01 90 00 0B 04 01 F4 00 0B 03 0D 0A";//锯齿1

    private static String JUCHI2 = "0F 0F 05 00 6E 00 2A 05 00 32 00 2A 04 0D 0A";//锯齿2

    private static String JIANBO = "0F 0F 01 00 0A 00 2A 01 00 05 00 2A 2A 0D 0A";//尖波

    private static String SHANXING = "0F 0F 02 01 5E 00 11 02 00 E1 00 11 03 0D 0A";//扇形

    private static String ZHENGXIAN = "0F 0F 03 00 10 00 2A 03 00 31 00 2A 0B 0D 0A";//正弦


    /**
     * Returns the lines of the preset asset for a program index; the list is never null but may be
     * empty.
     */
    public static List<String> getLocalComm(Context context, int index) {
        // An index with no case in getTag falls back to tag 0, so it loads geda.txt rather than
        // failing.
        int tag = getTag(index);
        List<String> lineTextList = new ArrayList<>();
        String file = "";
        switch (tag) {
            case TAG_GEDA:
            case TAG_FUBU:
                file = "geda.txt";
                break;
            case TAG_JIAN_YAO:
                file = "jianyao.txt";
                break;
            case TAG_HUAI:
                file = "huai.txt";
                break;
            case TAG_JING:
                file = "jing.txt";
                break;
            case TAG_TUN_ZHOU:
                file = "tunzhou.txt";
                break;
            case TAG_DATUI:
                file = "datui.txt";
                break;
            case TAG_XI:
                file = "xi.txt";
                break;
            case TAG_XIAOTUI:
                file = "xiaotui.txt";
                break;
        }
        try {
            // Each line of the asset becomes one list entry, in file order. If the file cannot be
            // opened or read, the IOException is printed and the lines read so far, possibly none,
            // are returned.
            InputStream in = context.getAssets().open(file);
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String str = "";
            while ((str = br.readLine()) != null) {
                lineTextList.add(str);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lineTextList;
    }

    /**
     * @param position 程序编号
     * @return 指令类型
     */
    private static int getTag(int position) {
        // Maps program positions 1 to 10 to tags. Positions 3 and 5 both give TAG_JIAN_YAO, and 2
        // and 6 both give TAG_TUN_ZHOU; anything else keeps 0, TAG_GEDA.
        int tag = 0;
        switch (position) {
            case 1:
                tag = TAG_JING;
                break;
            case 2:
                tag = TAG_TUN_ZHOU;
                break;
            case 3:
                tag = TAG_JIAN_YAO;
                break;
            case 4:
                tag = TAG_XI;
                break;
            case 5:
                tag = TAG_JIAN_YAO;
                break;
            case 6:
                tag = TAG_TUN_ZHOU;
                break;
            case 7:
                tag = TAG_DATUI;
                break;
            case 8:
                tag = TAG_XIAOTUI;
                break;
            case 9:
                tag = TAG_GEDA;
                break;
            case 10:
                tag = TAG_HUAI;
                break;
        }
        return tag;
    }


    //——DIY程序————————————————————————————————————————————————————————————————————
    public static List<String> getDiyCommByJson(String json) {
        Gson gson = new Gson();
        // The JSON must be an array of Info objects; the TypeToken keeps the element type so Gson
        // builds Info instances rather than maps.
        List<DIYProgramBean.Info> list = gson.fromJson(json, new TypeToken<List<DIYProgramBean.Info>>() {
        }.getType());
        return getDiyComm(list);
    }

    /**
     * Each entry repeats its command once per minute (a wave once per half minute), framed by start
     * and end commands carrying the total.
     */
    public static List<String> getDiyComm(List<DIYProgramBean.Info> list) {
        List<String> commandList = new ArrayList<>();
        int second = 0;
        // Entries are expanded in list order, and any fractional part of a style's minutes is
        // dropped by the int cast.
        for (DIYProgramBean.Info info : list) {
            int typeCode = info.getCategory();
            // Waves are chosen in half-minute steps: 2.5 minutes give 5 repeats.
            int duration = typeCode >= WAVE_FANG ? Math.round(info.getMin() * 2) : (int) info.getMin();
            // An unknown category yields an empty string, which is still added duration times.
            String command = getCommByModel(typeCode);
            // second sums repeat counts, not seconds: a 3-minute style entry plus a 2.5-minute
            // wave gives 3 + 5 = 8.
            second = second + duration;
            for (int i = 0; i < duration; i++) {
                commandList.add(command);
            }
        }
        // Built after the loop so it can carry the total. With total 8 it reads "0F 0F 00 01 08 00
        // 04 00 0D 0A". An empty list gives total 00 and just the start and end commands. A total
        // of 256 would be written as 100.
        String commStart = "0F 0F 00 01 " + Command.int2hex2(second) + " 00 04 00 0D 0A";

        String commEnd = "0F 0F 00 02 " + Command.int2hex2(second) + " 00 04 00 0D 0A";

        // Inserting at index 0 puts the start ahead of every repeated command, while the end goes
        // last.
        commandList.add(0, commStart);
        commandList.add(commEnd);
        return commandList;
    }

    /**
     * Maps a category to its fixed command; categories outside 0 to 10 return an empty string.
     */
    private static String getCommByModel(int category) {
        String command = "";
        switch (category) {
            case TYPE_ANYA:
                command = ANYA;
                break;
            case TYPE_CHUI:
                command = CHUIDA;
                break;
            case TYPE_ROUNIE:
                command = ROUNIE;
                break;
            case TYPE_ZHENJIU:
                command = ZHENJIU;
                break;
            case WAVE_FANG:
                command = FANGXING;
                break;
            case WAVE_TI:
                command = TIXING;
                break;
            case WAVE_JUCHI1:
                command = JUCHI1;
                break;
            case WAVE_JUCHI2:
                command = JUCHI2;
                break;
            case WAVE_JIAN:
                command = JIANBO;
                break;
            case WAVE_SHAN:
                command = SHANXING;
                break;
            case WAVE_ZHENGXIAN:
                command = ZHENGXIAN;
                break;
        }
        return command;
    }


    //—————————自定波型指令——————————————————————————————————————————————————————————————————

    /**
     * @param number 序号
     * @param speed  频率
     * @return 开始
     */
    public static String getStartCommand(int number, int speed, int power) {
        // For example, number 3, speed 16, power 10 gives "0F0F00010300100A0D0A".
        return "0F0F0001" + Command.int2hex2(number) + "00" + Command.int2hex2(speed) + Command.int2hex2(power) + "0D0A";
    }

    /**
     * @param number  序号
     * @param speed  频率
     * @param power 强度
     * @return 结束
     */
    public static String getEndCommand(int number, int speed, int power) {
        // Same layout as getStartCommand, with 0002 in place of 0001; for example, number 3, speed
        // 16, power 10 gives "0F0F00020300100A0D0A".
        return "0F0F0002" + Command.int2hex2(number) + "00" + Command.int2hex2(speed) + Command.int2hex2(power) + "0D0A";
    }


    /**
     * @param num   序号
     * @param width 宽度
     * @return 波型指令
     */
    public static String getWaveCommand(int num, int width, int max, int min) {
        // num and min take two hex digits, width and max take four; for example, num 1, width 200,
        // max 16, min 5 gives "0F0F0100C80010050D0A".
        return "0F0F" + int2hex2(num) + int2hex4(width) + int2hex4(max) + int2hex2(min) + "0D0A";
    }

    /**
     * @param wave 档位序号
     * @return 波型强度
     */
    public static String getWavePowerCommand(int wave) {
        // getPower returns a spaced pair, so the result keeps one space: level 0 gives "0F0F000306
        // 7200000D0A".
        return "0F0F0003" + getPower(wave) + "00000D0A";
    }

    /**
     * Level 0 reads case 0 directly. Any other level is shifted up by two first, so 1 reads case 3
     * and 48 reads case 50. A shifted value outside 0 to 50, such as level 49 becoming 51, keeps
     * the initial default.
     */
    private static String getPower(int wave){
        if(wave!=0){
            wave+=2;
        }
        String power = "06 C0";
        switch (wave) {
            //波型力度
            case 0:
                power = "06 72";
                break;
            case 1:
                power = "06 99";
                break;
            case 2:
                power = "06 C0";
                break;
            case 3:
                power = "06 EC";
                break;
            case 4:
                power = "07 0E";
                break;
            case 5:
                power = "07 2F";
                break;
            case 6:
                power = "07 50";
                break;
            case 7:
                power = "07 72";
                break;
            case 8:
                power = "07 93";
                break;
            case 9:
                power = "07 B4";
                break;
            case 10:
                power = "07 D6";
                break;
            case 11:
                power = "07 F7";
                break;
            case 12:
                power = "08 18";
                break;
            case 13:
                power = "08 3A";
                break;
            case 14:
                power = "08 5B";
                break;
            case 15:
                power = "08 7C";
                break;
            case 16:
                power = "08 9E";
                break;
            case 17:
                power = "08 BF";
                break;
            case 18:
                power = "08 E0";
                break;
            case 19:
                power = "09 02";
                break;
            case 20:
                power = "09 23";
                break;
            case 21:
                power = "09 44";
                break;
            case 22:
                power = "09 66";
                break;
            case 23:
                power = "09 87";
                break;
            case 24:
                power = "09 A8";
                break;
            case 25:
                power = "09 CA";
                break;
            case 26:
                power = "09 F6";
                break;
            case 27:
                power = "0A 17";
                break;
            case 28:
                power = "0A 39";
                break;
            case 29:
                power = "0A 5A";
                break;
            case 30:
                power = "0A 7B";
                break;
            case 31:
                power = "0A 9D";
                break;
            case 32:
                power = "0A BE";
                break;
            case 33:
                power = "0A DF";
                break;
            case 34:
                power = "0B 01";
                break;
            case 35:
                power = "0B 22";
                break;
            case 36:
                power = "0B 4E";
                break;
            case 37:
                power = "0B 70";
                break;
            case 38:
                power = "0B 91";
                break;
            case 39:
                power = "0B B2";
                break;
            case 40:
                power = "0B D4";
                break;
            case 41:
                power = "0B F5";
                break;
            case 42:
                power = "0C 16";
                break;
            case 43:
                power = "0C 38";
                break;
            case 44:
                power = "0C 59";
                break;
            case 45:
                power = "0C 7A";
                break;
            case 46:
                power = "0C 9C";
                break;
            case 47:
                power = "0C A8";
                break;
            case 48:
                power = "0C BC";
                break;
            case 49:
                power = "0C C6";
                break;
            case 50:
                power = "0C D0";
                break;
            default:
                break;
        }
        return power;
    }

    //4 位 整型 转 16进制(大写)（不足几位自动补0）
    private static String int2hex4(int number) {
        // Pads to four digits and upper-cases: 500 gives "1f4", then "01F4". Values above 0xFFFF
        // come out longer, and negatives come out as eight digits in two's complement.
        String hexString = Integer.toHexString(number);
        int len = hexString.length();
        if (len == 1) {
            hexString = "000" + hexString;
        } else if (len == 2) {
            hexString = "00" + hexString;
        } else if (len == 3) {
            hexString = "0" + hexString;
        }
        return hexString.toUpperCase();
    }

    //2位 整型 转 16进制(大写)
    private static String int2hex2(int number) {
        // Pads single digits only: 10 gives "0A" and 255 gives "FF", but 256 gives "100", which
        // lengthens the command.
        String hexString = Integer.toHexString(number);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString.toUpperCase();
    }

}
