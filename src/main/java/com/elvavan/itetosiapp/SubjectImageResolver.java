/*
 * Maps a subject name to the URL of a bundled image asset by looking for keywords in the
 * lower-cased name. The branches are tested in order and the first match wins, so their order
 * decides the result when a name holds more than one keyword. Names that match nothing get
 * notiziavuota.jpg.
 */
package com.elvavan.itetosiapp;

public class SubjectImageResolver {
	/**
	 * Holds the last result; it is overwritten on every call and only returned.
	 */
	private String imagePath;

	/**
	 * Example traces: "Scienze Motorie" matches "motorie" before "scienze" and gets Motoria.jpg,
	 * and "Storia dell'Arte" matches "storia" before "arte" and gets Storia.jpg.
	 */
	public String imageForSubject(final String subjectName) {
		if (subjectName.toLowerCase().contains("matematica")) {
			this.imagePath = "file:///android_asset/Matematica.jpg";
		}
		else if (subjectName.toLowerCase().contains("inglese")) {
			this.imagePath = "file:///android_asset/Inglese.jpg";
		}
		else if (subjectName.toLowerCase().contains("economia aziendale")) {
			this.imagePath = "file:///android_asset/Aziendale.jpg";
		}
		else if (subjectName.toLowerCase().contains("economia politica")) {
			this.imagePath = "file:///android_asset/Politica.jpg";
		}
		else if (subjectName.toLowerCase().contains("diritto")) {
			this.imagePath = "file:///android_asset/Diritto.jpg";
		}
		else if (subjectName.toLowerCase().contains("letteratura")) {
			this.imagePath = "file:///android_asset/Letteratura.jpg";
		}
		else if (subjectName.toLowerCase().contains("religione")) {
			this.imagePath = "file:///android_asset/Religione.jpg";
		}
		else if (subjectName.toLowerCase().contains("motorie")) {
			this.imagePath = "file:///android_asset/Motoria.jpg";
		}
		else if (subjectName.toLowerCase().contains("storia")) {
			this.imagePath = "file:///android_asset/Storia.jpg";
		}
		else if (subjectName.toLowerCase().contains("informatica")) {
			this.imagePath = "file:///android_asset/Informatica.jpg";
		}
		else if (subjectName.toLowerCase().contains("arte")) {
			this.imagePath = "file:///android_asset/Arte.jpg";
		}
		else if (subjectName.toLowerCase().contains("biologia")) {
			this.imagePath = "file:///android_asset/Biologia.jpg";
		}
		else if (subjectName.toLowerCase().contains("chimica")) {
			this.imagePath = "file:///android_asset/Chimica.jpg";
		}
		else if (subjectName.toLowerCase().contains("cinese")) {
			this.imagePath = "file:///android_asset/Cinese.jpg";
		}
		else if (subjectName.toLowerCase().contains("francese")) {
			this.imagePath = "file:///android_asset/Francese.jpg";
		}
		else if (subjectName.toLowerCase().contains("spagnolo")) {
			this.imagePath = "file:///android_asset/Spagnolo.jpg";
		}
		else if (subjectName.toLowerCase().contains("tedesco")) {
			this.imagePath = "file:///android_asset/Tedesco.jpg";
		}
		else if (subjectName.toLowerCase().contains("turistiche")) {
			this.imagePath = "file:///android_asset/Turistiche.jpg";
		}
		else if (subjectName.toLowerCase().contains("geografia")) {
			this.imagePath = "file:///android_asset/Geografia.jpg";
		}
		else if (subjectName.toLowerCase().contains("geo") || subjectName.toLowerCase().contains("politica")) {
			this.imagePath = "file:///android_asset/Geopolitica.jpg";
		}
		else if (subjectName.toLowerCase().contains("fisica")) {
			this.imagePath = "file:///android_asset/Fisica.jpg";
		}
		else if (subjectName.toLowerCase().contains("relazioni")) {
			this.imagePath = "file:///android_asset/Relazioni.jpg";
		}
		else if (subjectName.toLowerCase().contains("scienze")) {
			this.imagePath = "file:///android_asset/Scienze.jpg";
		}
		else if (subjectName.toLowerCase().contains("tecnologie")) {
			this.imagePath = "file:///android_asset/Tecnologie.jpg";
		}
		else if (subjectName.toLowerCase().contains("russo")) {
			this.imagePath = "file:///android_asset/Russo.jpg";
		}
		else {
			this.imagePath = "file:///android_asset/notiziavuota.jpg";
		}
		return this.imagePath;
	}
}
