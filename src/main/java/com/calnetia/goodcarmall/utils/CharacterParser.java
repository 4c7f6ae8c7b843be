/*
 * Eagerly created singleton; its only method passes the whole string to PinyinUtils.getPingYin and
 * returns the result.
 */
package com.calnetia.goodcarmall.utils;

/**
 * 汉字转拼音（单例），用于城市名的拼音搜索
 */
public class CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 词组解析：返回整个字符串的全拼（小写）
     */
    public String getSelling(String chs) {
        return PinyinUtils.getPingYin(chs);
    }
}
