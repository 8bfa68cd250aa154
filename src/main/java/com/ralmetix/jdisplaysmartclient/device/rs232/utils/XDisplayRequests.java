package com.ralmetix.jdisplaysmartclient.device.rs232.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds request frames laid out as {address, 0x7e, body length, body..., two CRC bytes}. The CRC
 * covers only the body, never the address, 0x7e or the length byte. Bodies start with a transit
 * byte and a channel byte: 0x01 and the sensor number for per-sensor requests, 0x00 0x00 for
 * requests to the whole plate.
 */
public class XDisplayRequests {

	private static final Logger LOGGER = LoggerFactory.getLogger(XDisplayRequests.class);

	/**
	 * Each constant holds the request code byte, which is the third byte of the body.
	 */
	public enum Requests {

		FIND_DEVICE_24(0x24),
		GET_DEVICE_DATA_22(0x22), // получить данные с дисплея прибора(то что на дисплее)

		GET_CHANNEL_DATA_1B(0x1b), // получить данные с конкретного канала(конкретной платы)

		READ_ACTIVE_SENSORS_33(0x33), // чтение статуса датчиков
		WRITE_ACTIVE_SENSORS_34(0x34), // запись статуса датчиков

		SET_NULL_PLATE_30(0x30), // корректировка установки нуля для всех ооднакового типа (аналоговых или цифровых)

		SET_NULL_DATCHICK_14(0x14),// корректировка установки нуля на конкретной плате

		WRITE_SENSOR_CALIBROVKA_18(0x18), // запись калибровки для сенсора
		READ_SENSOR_CALIBROVKA_17(0x17), // чтение калибровки для сенсора

		READ_TEMPERATURA_CALIBROVKA_1E(0x1e), // чтение температурной калибровки для карты

		WRITE_TEMPERATURA_CALIBROVKA_1F(0x1f),// запись температурной калибровки

		CHANGE_CALIBROVKA_MODE_10(0x10),// включение режима калибровки на плате

		/**
		 * The code sent for this constant is 0x27, the same one readJournalDetails27 uses.
		 */
		READ_JOURNAL_PARAMS_11(0x27),// получить параметры журнала на плате

		READ_JOURNAL_BY_NUM_28(0x28),// получить запись журнала по номеру записи

		READ_ENGINEER_INFO_0B(0x0b),// датчик запрос получить служебную информацию с блока

		WRITE_ENGINEER_INFO_0C(0x0c),// датчик - запись служебной информации

		RESTORE_DEFAULTS_13(0x13);// датчик - записать настройки по умолчанию

		private final int request;

		Requests(int request) {
			this.request = request;
		}

		public final int getRequest() {
			return request;
		}

	}

	public static int[] readEngineerInfo0B(int adress, int sensorAdr) {
		int transit = 0x01;
		int codZaprosa = 0x0b;

		int[] dataForCrc = {transit, sensorAdr, codZaprosa};

		int crcI = CRC16CalcSmart.calcCRC16(dataForCrc, dataForCrc.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		return new int[]{adress, 0x7e, dataForCrc.length, dataForCrc[0], dataForCrc[1], dataForCrc[2], crc[0], crc[1]};

	}

	/**
	 * restore defaults to sensor
	 * @param portAdress - host port address to which is connected sensor
	 * @param sensorAdr - sensor adress(channel number)
	 * @return
	 */
	public static int[] restoreDefaults13(int portAdress, int sensorAdr) {
		int transit = 0x01;
		int codZaprosa = 0x13;
		// Write requests put 0x5a right after the request code, as do the 0x0C, 0x14, 0x18, 0x1F,
		// 0x34 and 0x51 requests.
		int codeAllowWrite = 0x5a;

		int[] dataForCrc = {transit, sensorAdr, codZaprosa, codeAllowWrite};

		int crcI = CRC16CalcSmart.calcCRC16(dataForCrc, dataForCrc.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		int[] requestHead = {portAdress, 0x7e, dataForCrc.length};

		int[] headAndBody = combineArrays(requestHead, dataForCrc);
		return combineArrays(headAndBody, crc);
	}

	/***
	 * Запись информации на блок
	 *
	 * @param adress
	 * @param sensorAdr
	 * @param sendData
	 * @return
	 */
	public static int[] writeEngineerInfo0C(int adress, int sensorAdr, int[] sendData) {

		int transit = 0x01;
		int codZaprosa = 0x0c;
		int codeAllowWrite = 0x5a;

		int[] headCRCData = {transit, sensorAdr, codZaprosa, codeAllowWrite};
		int[] dataForCrc = combineArrays(headCRCData, sendData);
		int crcI = CRC16CalcSmart.calcCRC16(dataForCrc, dataForCrc.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		// The length byte grows with sendData: 4 header bytes + sendData.length.
		int[] requestHead = {adress, 0x7e, dataForCrc.length};

		int[] headAndBody = combineArrays(requestHead, dataForCrc);
		int[] headBodyCrc = combineArrays(headAndBody, crc);
		System.out.println("head body crc " + Arrays.toString(headBodyCrc));

		return headBodyCrc;
	}

	/**
	 * Returns a new array with startArray followed by otherArray, leaving both inputs unchanged.
	 */
	private static int[] combineArrays(int[] startArray, int[] otherArray) {
		int[] combinedArray;

		int length1 = startArray.length;
		int length2 = otherArray.length;

		combinedArray = new int[length1 + length2];

		System.arraycopy(startArray, 0, combinedArray, 0, length1);
		System.arraycopy(otherArray, 0, combinedArray, length1, length2);

		return combinedArray;
	}

	public static int[] findDeviceByAdress24(int adress) {
		// The last two bytes are a precomputed CRC of the body {0x00, 0x00, 0x24}, so any change
		// to the body needs them recomputed.
		return new int[]{adress, 0x7e, 0x03, 0x00, 0x00, 0x24, 0x71, 0xdb};
	}

	public static int[] findDevice24() {

		// Same frame as findDeviceByAdress24 with the address fixed to 0xfe.
		return new int[]{0xfe, 0x7e, 0x03, 0x00, 0x00, 0x24, 0x71, 0xdb};

	}

	/**
	 * Requests countChanels channels starting from channel 0x01.
	 */
	public static int[] getDeviceData22(int adress, int countChanels) {
		int[] zapis = new int[]{0x00, 0x00, 0x22, 0x01, countChanels};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		return new int[]{adress, 0x7e, 0x05, 0x0, 0x0, 0x22, 0x01, countChanels, crc[0], crc[1]};

	}

	/***
	 * get device data 1b
	 *
	 * @param plateAdress
	 * @param sensorAdress
	 * @return
	 */
	public static int[] getDeviceDataSensor1B(int plateAdress, int sensorAdress) {
		int transit = 0x01;
		int codeZprs = 0x1b;

		int[] zapis = {transit, sensorAdress, codeZprs};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		return new int[]{plateAdress, 0x7e, zapis.length, transit, sensorAdress, codeZprs, crc[0], crc[1]};
	}

	/**
	 * Запрос переключения на рабочий или калибровочный режим измерения
	 *
	 * @param plateAdress    - адрес платы
	 * @param calibrovkaType - true - калибровочный режим, false - рабочий режим
	 * @return массив байтов на отправку в порт
	 */
	public static int[] changeIzmerenieType10(int plateAdress, boolean calibrovkaType) {
		int typeIzm;

		// The mode byte is 2 for calibration and 1 for working mode. The channel byte is always
		// 0x01.
		if (calibrovkaType) {
			typeIzm = 2;
		} else {
			typeIzm = 1;
		}

		int zapros = 0x10;
		int transit = 0x01;
		int channel = 0x01;
		int[] zapis = {transit, channel, zapros, typeIzm};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
		return new int[]{plateAdress, 0x7e, zapis.length, transit, channel, zapros, typeIzm, crc[0], crc[1]};
	}

	/***
	 * Запрос детализации журнала на плате
	 *
	 * @param plateAdress
	 * @return
	 */
	public static int[] readJournalDetails27(int plateAdress) {
		int zapros = 0x27;
		int transit = 0;
		int channel = 0;
		// Sent to the whole plate with two trailing zero bytes, so the length byte is 5.
		int[] zapis = {transit, channel, zapros, 0, 0};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
		return new int[]{plateAdress, 0x7e, zapis.length, transit, channel, zapros, 0, 0, crc[0], crc[1]};
	}

	/**
	 * Запрос значений показаний газоанализатора в формате 22 АТЕ
	 *
	 * @param adress           - аддрес платы, для которой запрашиваются показания
	 * @param firstPartChannel - true - каналы начиная с 1, false - каналы начиная с 27
	 * @return байты на отправку
	 */
	public static int[] getDeviceData22(int adress, boolean firstPartChannel) {

		// Both halves ask for 0x1a = 26 channels, the first from channel 0x01 and the second from
		// 0x1b = 27, so together they cover channels 1 to 52.
		if (firstPartChannel) {
			int[] zapis = new int[]{0x00, 0x00, 0x22, 0x01, 0x1a};
			int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
			int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
			return new int[]{adress, 0x7e, 0x05, 0x0, 0x0, 0x22, 0x01, 0x1a, crc[0], crc[1]};
		} else {

			int[] zapis = new int[]{0x00, 0x00, 0x22, 0x1b, 0x1a};
			int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
			int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
			return new int[]{adress, 0x7e, 0x05, 0x0, 0x0, 0x22, 0x1b, 0x1a, crc[0], crc[1]};
		}

	}

	/**
	 * Запрос включеных датчиков
	 *
	 * @param adress - адрес платы, на которой производится запрос
	 * @return - байты запроса на отправку
	 */
	public static int[] readActiveSensors33(int adress) {
		// The last two bytes are a precomputed CRC of the body {0x00, 0x00, 0x33}.
		return new int[]{adress, 0x7e, 0x03, 0x00, 0x00, 0x33, 0x31, 0xd5};
	}

	/**
	 * The four status bytes go after 0x5a in argument order, which gives a length byte of 8.
	 */
	public static int[] writeActiveSensors34(int adress, int oneEight, int nineSixteen, int sevenTeenTwentyFour, int twentyFiveThirtyTwo) {

		int[] zapis = new int[]{0x00, 0x00, 0x34, 0x5a, oneEight, nineSixteen, sevenTeenTwentyFour, twentyFiveThirtyTwo};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
		return new int[]{adress, 0x7e, 0x08, 0x00, 0x00, 0x34, 0x5a, oneEight, nineSixteen, sevenTeenTwentyFour, twentyFiveThirtyTwo, crc[0], crc[1]};
	}

	public static int[] setNullPlate30(int adress) {
		// The last two bytes are a precomputed CRC of the body {0x00, 0x00, 0x30}.
		return new int[]{adress, 0x7e, 0x03, 0x00, 0x00, 0x30, 0x71, 0xd4};
	}

	public static int[] readTemperaturaCalib1E(int adress, int sensorNum) {
		int transit = 1;
		int codZaprosa = 0x1e;
		int[] zapis = {transit, sensorNum, codZaprosa};

		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		return new int[]{adress, 0x7e, zapis.length, zapis[0], zapis[1], zapis[2], crc[0], crc[1]};
	}

	public static int[] setNullDatchik14(int plateAdress, int sensorNum) {
		int transit = 0x01;
		int codZaprosa = 0x14;
		int[] zapis = {transit, sensorNum, codZaprosa, 0x5a};
		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		int[] zaprosik = {plateAdress, 0x7e, zapis.length};
		zaprosik = ArrayUtils.addAll(zaprosik, zapis);
		zaprosik = ArrayUtils.addAll(zaprosik, crc);

		return zaprosik;
	}

	/**
	 * Запись температурной калибровки на датчик в нуле
	 *
	 * @param adress
	 * @param sensorNum
	 * @param values    - 6 значений температур (для температуры -10 градусов её
	 *                  значение отрицательное(отдельного байта не используется))
	 * @return
	 */
	public static int[] writeTemperaturaCalib1F(int adress, int sensorNum, List<Double> values) {
		int transit = 0x01;
		int codZaprosa = 0x1f;
		int[] zapis = {transit, sensorNum, codZaprosa, 0x5a};

		// Needs at least six values: get(i) throws on a shorter list, extra values are ignored,
		// and a null element fails on unboxing. Each value's bytes are reversed before they are
		// appended.
		for (int i = 0; i < 6; i++) {
			double value = values.get(i);
			int[] valueBytes = CRC16CalcSmart.floatToIEEE(value);
			ArrayUtils.reverse(valueBytes);
			zapis = ArrayUtils.addAll(zapis, valueBytes);
		}

		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		int[] zaprosic = {adress, 0x7e, zapis.length};

		zaprosic = ArrayUtils.addAll(zaprosic, zapis);
		zaprosic = ArrayUtils.addAll(zaprosic, crc);

		return zaprosic;
	}

	public static int[] readSensorCalibrovka17(int adress, int channelNum) {
		int[] crcData = {0x1, channelNum, 0x17};
		int crcI = CRC16CalcSmart.calcCRC16(crcData, crcData.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);
		// The hardcoded 0x03 equals crcData.length, so it must change if the body changes.
		return new int[]{adress, 0x7e, 0x03, 0x01, channelNum, 0x17, crc[0], crc[1]};
	}

	public static int[] writeSensorCalibrovka18(int adress, int channelNum, int codGas, int codEdIzmer,
			int countPoints, List<Double> conses, List<Double> signals) {

		ArrayList<int[]> arraysParts = new ArrayList<>();
		int[] crc;

		int[] beginBytes = {adress, 0x7e, 47};// адрес платы - 0x7e - количество следующих байтов(пока заглушка)

		arraysParts.add(beginBytes);

		// Pads conses and signals with 0.0 up to five entries each, so the caller's lists must be
		// mutable and are changed in place. With countPoints of 5 or more nothing is added.
		for (int i = 0; i < (5 - countPoints); i++) {
			conses.add(0.0);
			signals.add(0.0);
		}

		int[] crcStartData = {0x01, channelNum, 0x18, 0x5a, codGas, codEdIzmer, countPoints};

		int[] crcData = CRC16CalcSmart.getCalibrovkaWriteBytes(crcStartData, conses, signals);

		int crcI = CRC16CalcSmart.calcCRC16(crcData, crcData.length);
		crc = CRC16CalcSmart.intTo2Bytes(crcI);

		arraysParts.add(crcData);
		arraysParts.add(crc);

		return CRC16CalcSmart.combineIntArrays(arraysParts);

	}

	public static int[] prepareReadInfanConsRab50(int portAdress) {

		int[] zapros = new int[]{portAdress, 0x7e, 3};
		int[] zapis = {0x0, 0x0, 0x50};

		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		// Joins the header and the body only after the CRC is computed, so the CRC still covers
		// just the three body bytes.
		zapis = ArrayUtils.addAll(zapros, zapis);

		int[] result = ArrayUtils.addAll(zapis, crc);

		LOGGER.debug("preparea read infan cons rab: {} ", Arrays.toString(result));

		return result;
	}

	public static int[] prepareReadInfanFlashSettings52(int portAdress) {

		int[] zapros = new int[]{portAdress, 0x7e, 3};
		int[] zapis = {0x0, 0x0, 0x52};

		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		zapis = ArrayUtils.addAll(zapros, zapis);

		int[] result = ArrayUtils.addAll(zapis, crc);

		LOGGER.debug("prepared read infan flash settings array: {} ", Arrays.toString(result));

		return result;

	}

	public static int[] prepareWriteInfanConsRab51(int portAdress, double consValue, boolean forsageOn) {

		// The fixed length 9 is the body size: 4 header bytes + the value bytes + 1 forsage byte.
		// It holds only when floatToIEEE yields four bytes.
		int[] zapros = new int[]{portAdress, 0x7e, 9};
		int[] zapis = {0x0, 0x0, 0x51, 0x5a};

		int forsage = forsageOn ? 1 : 0;

		int[] valueBytes = CRC16CalcSmart.floatToIEEE(consValue);
		ArrayUtils.reverse(valueBytes);

		zapis = ArrayUtils.addAll(zapis, valueBytes);
		zapis = ArrayUtils.addAll(zapis, forsage);

		int crcI = CRC16CalcSmart.calcCRC16(zapis, zapis.length);
		int[] crc = CRC16CalcSmart.intTo2Bytes(crcI);

		int[] result = ArrayUtils.addAll(zapros, zapis);
		result = ArrayUtils.addAll(result, crc);

		return result;
	}

}
