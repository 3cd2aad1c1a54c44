/*
 * Collects audio presets from a SAX parse of preset elements into one list. A preset's id comes
 * from its id attribute, and the element text becomes its name; when there is no id, the text is
 * passed as the first constructor argument instead. Text is gathered across characters calls
 * between the preset start and end tags.
 */
package com.obretor.toolkit.device.server;

import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.IAudioPresetList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerGetAudioPresetsHandler extends DefaultHandler {
    private boolean bError;
    private String szCharacters;
    private IAudioPresetList audioPresetList;
    private IAudioPreset audioPresetTmp;

    ServerGetAudioPresetsHandler() {
        bError = false;
        szCharacters = null;
        audioPresetList = new IAudioPresetList();
        audioPresetTmp = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("preset")) {
            audioPresetTmp = new IAudioPreset();

            int indexId = attributes.getIndex("id");
            if (indexId >= 0)
                audioPresetTmp = new IAudioPreset(attributes.getValue(indexId), null);
            else
                audioPresetTmp = new IAudioPreset();

            szCharacters = new String();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("preset")) {
            // For example, <preset id="2">Lobby</preset> gives id "2" and name "Lobby", while
            // <preset>Lobby</preset> is built as new IAudioPreset("Lobby", null).
            if (audioPresetTmp.getPresetId() == null)
                audioPresetTmp = new IAudioPreset(szCharacters, null);
            else
                audioPresetTmp.setPresetName(szCharacters);

            audioPresetList.add(audioPresetTmp);

            szCharacters = new String();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        szCharacters += new String(ch, start, length);
    }

    @Override
    public void error(SAXParseException e) {
        bError = true;
    }

    @Override
    public void fatalError(SAXParseException e) {
        bError = true;
    }

    /**
     * Returns the handler's own list, which fills in as parsing proceeds, so read it after the
     * parse ends.
     */
    IAudioPresetList getAudioPresetList() {
        return audioPresetList;
    }
}
