package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Class containing all table information specific to a competition.
 *
 * @property type Type of competition, e.g. LEAGUE or CUP.
 * @property table List of [TableTeam] objects with all game and team details.
 * @property legend List of [LegendDetail] objects instructing users as to the colour coding.
 * @property punishments List of [PunishmentDetail] objects which might impact the table standing.
 * @property odds Corresponding [Odds] for this competition.
 * @property info Corresponding [InfoType] for this competition.
 */
class TableData(
    val type: String,
    var table: List<TableTeam>? = null,
    var legend: List<LegendDetail>? = null,
    var punishments: List<PunishmentDetail>? = null,
    @SerializedName("odds_e2") var odds: Odds? = null,
    var info: InfoType? = null
) {
    /**
     * Equality is by value over all six fields, so two instances parsed from the same JSON compare
     * equal even though TableData is not a data class. Because table, legend, punishments, odds
     * and info are vars, changing them after the object is put in a HashSet or used as a map key
     * changes its hash.
     */
    override fun equals(another: Any?): Boolean {
        return (another != null && another is TableData) &&
                this.type == another.type &&
                this.table == another.table &&
                this.legend == another.legend &&
                this.punishments == another.punishments &&
                this.info == another.info &&
                this.odds == another.odds
    }

    override fun hashCode(): Int {
        // Must combine exactly the fields equals compares, with null contributing 0, so equal
        // objects always hash alike.
        var result = type.hashCode()
        result = 31 * result + (table?.hashCode() ?: 0)
        result = 31 * result + (legend?.hashCode() ?: 0)
        result = 31 * result + (punishments?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        result = 31 * result + (odds?.hashCode() ?: 0)
        return result
    }
}
