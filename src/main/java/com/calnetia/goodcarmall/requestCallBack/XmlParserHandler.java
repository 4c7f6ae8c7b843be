/*
 * Builds province, city and district name lists from a SAX parse as three index-aligned
 * structures: provinceItems[i] names a province, cityItems[i] holds its cities and
 * districtItems[i][j] holds the districts of its city j. startElement records names and opens
 * fresh inner lists; endElement attaches each finished list to its parent. State persists across
 * parses, so reusing an instance appends to earlier results.
 */
package com.calnetia.goodcarmall.requestCallBack;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

	private ArrayList<String> provinceItems = new ArrayList<String>();

	private ArrayList<ArrayList<String>> cityItems =new ArrayList<ArrayList<String>>();
	
	private ArrayList<ArrayList<ArrayList<String>>> districtItems =new ArrayList<ArrayList<ArrayList<String>>>();

	/**
	 * Working lists for the province and city currently open; they are replaced, not cleared, at
	 * each start tag, so lists already attached to a parent stay intact.
	 */
	ArrayList<String> province_cityItems = new ArrayList<String>();

	ArrayList<String> city_districtItems = new ArrayList<String>();

	ArrayList<ArrayList<String>> province_city_districtItems =new ArrayList<ArrayList<String>>();

	public ArrayList<String> getprovinceList() {
		return provinceItems;
	}

	public ArrayList<ArrayList<String>> getcityList() {
		return cityItems;
	}

	public ArrayList<ArrayList<ArrayList<String>>> getdistrictList() {
		return districtItems;
	}
	
	public XmlParserHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			province_cityItems = new ArrayList<String>();
			province_city_districtItems = new ArrayList<ArrayList<String>>();
			// The name is the first attribute by position, whatever it is called; for <province
			// name="A"><city name="B"><district name="C"/></city></province> the getters return
			// [A], [[B]] and [[[C]]].
			provinceItems.add(attributes.getValue(0));

		} else if (qName.equals("city")) {
			city_districtItems = new ArrayList<String>();
			province_cityItems.add(attributes.getValue(0));
		} else if (qName.equals("district")) {
			city_districtItems.add(attributes.getValue(0));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("district")) {

		} else if (qName.equals("city")) {
			province_city_districtItems.add(city_districtItems);
		} else if (qName.equals("province")) {
			districtItems.add(province_city_districtItems);
			cityItems.add(province_cityItems);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

	}
}
