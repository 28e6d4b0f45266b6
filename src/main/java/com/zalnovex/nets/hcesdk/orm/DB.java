/*
 * Wraps an ORMLite DBHelper as a process-wide store for card, token, public-key, cache-card and
 * transaction rows. These are kept in two parallel sets of tables, one plain and one prefixed NOF.
 * initialise must run once with a Context before getInstance returns the shared instance, and
 * several methods reach their DAO through getInstance rather than this, so they depend on that
 * order too. Most methods build an ORMLite query, delete or update that filters on issuer and card
 * columns, then return entities or wrapped model objects. Token download counts, expiry purges,
 * transaction trimming and sales-notification merging each combine several of these queries into
 * one step.
 */
package com.zalnovex.nets.hcesdk.orm;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NofTransaction;
import com.zalnovex.nets.hcesdk.model.TokenStatus;
import com.zalnovex.nets.hcesdk.model.Transaction;
import com.zalnovex.nets.hcesdk.orm.database.CacheCardData;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFTokenData;
import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;
import com.zalnovex.nets.hcesdk.orm.database.PublicKeyData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.nets.hcesdk.orm.database.TransactionData;
import com.zalnovex.netspay.notification.NOFSalesNotification;
import com.zalnovex.netspay.notification.SalesNotification;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.StringBuilderFactory;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.j256.ormlite.stmt.SelectArg;

/**
 * Rows are matched by string column names throughout, so a column renamed in an entity must be
 * changed in every query below that names it.
 */
public class DB {
	
	private static String LOGTAG = DB.class.getName();

	/**
	 * Source of every DAO used below; the constructor sets it through setDbHelper.
	 */
	private DBHelper dbHelper;
	
	/**
	 * Shared instance; it stays null until initialise runs, and getInstance throws while it is
	 * null.
	 */
	private static DB db = null;

	/**
	 * Public, so an instance can be built around any DBHelper, but only initialise stores one
	 * where getInstance can return it.
	 */
	public DB(DBHelper dbHelper) {
		super();
		setDbHelper(dbHelper);
	}
	
	/**
	 * Returns NOF transaction rows for one issuer and card, newest first by descending ID. A limit
	 * of zero or below means no limit, so limit 5 gives at most the five rows with the highest
	 * IDs.
	 */
	private ArrayList<NofTransactionData> getAllNOFTransactionData(String issuerID, String cardID, int limit) throws DBNotInitialisedException, SQLException
	{
		PreparedQuery<NofTransactionData> pq;
		if(limit>0)
		{
			QueryBuilder<NofTransactionData, Long> qb =  this.getDbHelper().getNOFTransactionDao().queryBuilder();
			qb.where()
			.eq("issuerId", issuerID).and().eq("cardID", cardID);
			pq = qb.orderBy("ID", false).limit((long)limit).prepare();
		}
		else
		{
			QueryBuilder<NofTransactionData, Long> qb =  this.getDbHelper().getNOFTransactionDao().queryBuilder();
			qb.where()
			.eq("issuerId", issuerID).and().eq("cardID", cardID);
			pq = qb.orderBy("ID", false).prepare();
		}
		
		return (ArrayList<NofTransactionData>) this.getDbHelper().getNOFTransactionDao().query(pq);
	}
	
	/**
	 * Same query as the NOF version above, run on the plain transaction table.
	 */
	private ArrayList<TransactionData> getAllTransactionData(String issuerID, String cardID, int limit) throws DBNotInitialisedException, SQLException
	{
		PreparedQuery<TransactionData> pq;
		if(limit>0)
		{
			QueryBuilder<TransactionData, Long> qb =  this.getDbHelper().getTransactionDao().queryBuilder();
			qb.where()
			.eq("issuerId", issuerID).and().eq("cardID", cardID);
			pq = qb.orderBy("ID", false).limit((long)limit).prepare();
		}
		else
		{
			QueryBuilder<TransactionData, Long> qb =  this.getDbHelper().getTransactionDao().queryBuilder();
			qb.where()
			.eq("issuerId", issuerID).and().eq("cardID", cardID);
			pq = qb.orderBy("ID", false).prepare();
		}
		
		return (ArrayList<TransactionData>)this.getDbHelper().getTransactionDao().query(pq);
	}

	/**
	 * Throws DBNotInitialisedException instead of returning null, so every caller that goes
	 * through the singleton must run after initialise.
	 */
	public static DB getInstance() throws DBNotInitialisedException {
		if (DB.db == null) {
			throw new DBNotInitialisedException();
		}

		return DB.db;
	}
	
	/**
	 * Creates the singleton once from the ORMLite helper for the context; later calls, even with
	 * another context, leave the first instance in place.
	 */
	public static void initialise(Context ctx) {
		if (DB.db == null) {
			DB.db = new DB(OpenHelperManager.getHelper(ctx, DBHelper.class));
		}
	}
	
	/**
	 * Wipes local state in three stages: every row of the ten DAO tables, then files in the app's
	 * private files directory whose names end in .a, then the in-memory KeyCache. It works through
	 * the singleton, so it throws DBNotInitialisedException before deleting anything if initialise
	 * has not run. An SQLException from any table stops the stages that follow.
	 */
	public static void purgeAllData(Context ctx) throws SQLException, DBNotInitialisedException {
		Logger2.logDebug(DB.LOGTAG, "Clearing all data in the DB");
		DB.getInstance().getDbHelper().getTokenDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getCardDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getPublicKeyDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getSystemParamDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getTransactionDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getCacheCardDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getNOFTokenDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getNOFCardDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getNOFCacheCardDao().deleteBuilder().delete();
		DB.getInstance().getDbHelper().getNOFTransactionDao().deleteBuilder().delete();
	
		// listFiles returns null when the directory cannot be listed, and that case is only
		// logged.
		File[] fileList = ctx.getFilesDir().listFiles();
		if(fileList != null) {
			for(int i=0; i<fileList.length; i++) {
				// Only names ending in .a are removed; every other file is kept and logged.
				if(fileList[i].getName().endsWith(".a")){
					try {
						Logger2.logError(DB.LOGTAG, "Deleting : " + fileList[i].getName());
						// File.delete reports failure by returning false, which is not checked
						// here; the catch covers exceptions such as a SecurityException.
						fileList[i].delete();
					}catch (Exception e) {
						Logger2.logError(DB.LOGTAG, StringBuilderFactory.newBuilder("Exception in deleting : ").append(fileList[i].getName()).toString());
					}
				}
				else{
					Logger2.logDebug(DB.LOGTAG, StringBuilderFactory.newBuilder("Keeping : ").append(fileList[i].getName()).toString());
				}
			}
		} else {
			Logger2.logError(DB.LOGTAG, "Null file names");
		}

		KeyCache.cache.invalidateAll();
	}

	/**
	 * Inserts one card row. An SQLException is logged with its message and rethrown unchanged, so
	 * the caller still sees the failure.
	 */
	public void createCard(final CardData cardData) throws SQLException {
		Logger2.logDebug(DB.LOGTAG, StringBuilderFactory.newBuilder("In createCard : ").append(cardData.getIssuerID()).append(" - ").append(cardData.getCardID()).append(" - ").append(cardData.getTokenID()).toString());
		try {
			this.getDbHelper().getCardDao().create(cardData);
		}
		catch (SQLException exception) {
			Logger2.logError(DB.LOGTAG, StringBuilderFactory.newBuilder("Create card exception + ").append(exception.getMessage()).toString());
			throw exception;
		}
	}
	
	public void createNOFCard(final NOFCardData cardData) throws SQLException {
		// Copies nofCardID into cardID before the insert, so lookups that filter on cardID and
		// issuerID, such as hasNOFCard and getNOFCard, find the new row under its NOF card ID.
		cardData.setCardID(cardData.getNofCardID());
		Logger2.logDebug(DB.LOGTAG, StringBuilderFactory.newBuilder("In createCard : ").append(cardData.getIssuerID()).append(" - ").append(cardData.getNofCardID()).append(" - ").append(cardData.getTokenID()).toString());
		try {
			this.getDbHelper().getNOFCardDao().create(cardData);
		}
		catch (SQLException exception) {
			Logger2.logError(DB.LOGTAG, StringBuilderFactory.newBuilder("Create card exception + ").append(exception.getMessage()).toString());
			throw exception;
		}
	}
	
	public void createNOFToken(final NOFTokenData tokenData) throws SQLException {
		// The expiry purges select tokens by creation time, so each token is stamped with the
		// current time just before it is stored.
		tokenData.setCreateDT(new Date());
		this.getDbHelper().getNOFTokenDao().create(tokenData);
	}

	/**
	 * Same stamping as createNOFToken, for the plain token table.
	 */
	public void createToken(final TokenData tokenData) throws SQLException {
		tokenData.setCreateDT(new Date());
		this.getDbHelper().getTokenDao().create(tokenData);
	}
	
	/**
	 * Loads every card row for the card and issuer and deletes them one entity at a time, so
	 * duplicate rows go as well; an empty result deletes nothing.
	 */
	public void deleteAllCard(String issuerID, String cardID) throws SQLException {
		
		List<CardData> cardList = this.getDbHelper().getCardDao().query(this.getDbHelper().getCardDao().queryBuilder().where().eq("cardID", cardID).and().eq("issuerID", issuerID).prepare());
			
		if (cardList != null) {

			for (CardData cardData : cardList) {
				this.getDbHelper().getCardDao().delete(cardData);
			}
		}
	}
	/**
	 * NOF counterpart of deleteAllCard with the same card and issuer match.
	 */
	public void deleteAllNOFCard(String issuerID, String cardID) throws SQLException {
		
		List<NOFCardData> cardList = this.getDbHelper().getNOFCardDao().query(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("cardID", cardID).and().eq("issuerID", issuerID).prepare());
			
		if (cardList != null) {

			for (NOFCardData cardData : cardList) {
				this.getDbHelper().getNOFCardDao().delete(cardData);
			}
		}
	}

	/**
	 * Tokens link to their card through the cardOID column, which is compared with cardID here.
	 * One DELETE removes every token of that issuer and card, whatever its token ID.
	 */
	public void deleteAllNOFTokens(String issuerID, String cardID) throws SQLException {
		Logger2.logError(DB.LOGTAG, "Deleting all tokens for issuer " + issuerID + " card Id " + cardID);
		DeleteBuilder<NOFTokenData, Long> db = this.getDbHelper().getNOFTokenDao().deleteBuilder();
		db.where().eq("cardOID", cardID).and().eq("issuerID", issuerID);
		db.delete();
	}
	/**
	 * A null or empty issuer or card makes this a no-op instead of a delete.
	 */
	public void deleteAllNOFTransactions(String issuerID, String cardID) throws SQLException {
		if(issuerID != null && (!issuerID.isEmpty())
			&& cardID != null && (!cardID.isEmpty()))
		{
			DeleteBuilder<NofTransactionData, Long> db = this.getDbHelper().getNOFTransactionDao().deleteBuilder();
			db.where().eq("issuerId", issuerID).and().eq("cardID", cardID);
			db.delete();
		}
	}

	/**
	 * Plain-table counterpart of deleteAllNOFTokens, matching tokens to the card through cardOID.
	 */
	public void deleteAllTokens(String issuerID, String cardID) throws SQLException {
		Logger2.logError(DB.LOGTAG, "Deleting all tokens for issuer " + issuerID + " card Id " + cardID);
		DeleteBuilder<TokenData, Long> db = this.getDbHelper().getTokenDao().deleteBuilder();
		db.where().eq("cardOID", cardID).and().eq("issuerID", issuerID);
		db.delete();
	}

	/**
	 * Skips the delete when issuer or card is null or empty, as deleteAllNOFTransactions does.
	 */
	public void deleteAllTransactions(String issuerID, String cardID) throws SQLException {
		if(issuerID != null && (!issuerID.isEmpty())&& cardID != null && (!cardID.isEmpty()))
		{
			DeleteBuilder<TransactionData, Long> db = this.getDbHelper().getTransactionDao().deleteBuilder();
			db.where().eq("issuerId", issuerID).and().eq("cardID", cardID);
			db.delete();
		}
	}
	
	/**
	 * Removes every cache row that matches the given object's issuer and card, not just the row
	 * with its ID; a null argument is ignored.
	 */
	public final void deleteCacheCardData(CacheCardData cacheCardData) throws SQLException {
		if(cacheCardData != null)
		{
			DeleteBuilder<CacheCardData, Long> db = this.getDbHelper().getCacheCardDao().deleteBuilder();
			db.where().eq("issuerID", cacheCardData.getIssuerID()).and().eq("cardID", cacheCardData.getCardID());
			db.delete();
		}
	}
	
	public final void deleteNOFCacheCardData(NOFCacheCardData cacheCardData) throws SQLException {
		if(cacheCardData != null)
		{
			DeleteBuilder<NOFCacheCardData, Long> db = this.getDbHelper().getNOFCacheCardDao().deleteBuilder();
			db.where().eq("issuerID", cacheCardData.getIssuerID()).and().eq("cardID", cacheCardData.getCardID());
			db.delete();
		}
	}

	/**
	 * Resolves the default card from SystemParam, passing the three entries in order as issuer,
	 * card and token to getCard. An array length other than three, a database error or an
	 * uninitialised singleton all give null rather than an exception.
	 */
	public CardData getActiveCard() {
		try {
			String[] issuerData = SystemParam.getDefaultCard();
			if (issuerData.length != 3) {
				return null;
			}

			return DB.getInstance().getCard(issuerData[0], issuerData[1], issuerData[2]);
		}
		catch (SQLException | DBNotInitialisedException exception) {
			return null;
		}
	}

	/**
	 * Copies the DAO result into a new ArrayList that belongs to the caller.
	 */
	public ArrayList<CardData> getAllCards() throws SQLException {
		PreparedQuery<CardData> query = this.getDbHelper().getCardDao().queryBuilder().prepare();
		List<CardData> cardList = this.getDbHelper().getCardDao().query(query);

		return new ArrayList<CardData>(cardList);
	}

	/**
	 * Unlike getAllCards, this returns the DAO's list directly.
	 */
	public List<CardData> getAllCardData() throws SQLException {
		return this.getDbHelper().getCardDao().queryForAll();
	}

	public List<NOFCardData> getAllNOFCardData() throws SQLException {
		return this.getDbHelper().getNOFCardDao().queryForAll();
	}
	
	public ArrayList<NOFCardData> getAllNOFCards() throws SQLException {
		PreparedQuery<NOFCardData> query = this.getDbHelper().getNOFCardDao().queryBuilder().prepare();
		List<NOFCardData> cardList = this.getDbHelper().getNOFCardDao().query(query);

		return new ArrayList<NOFCardData>(cardList);
	}

	public List<NOFTokenData> getAllNOFTokenData() throws SQLException {
		return this.getDbHelper().getNOFTokenDao().queryForAll();
	}
	
	/**
	 * Returns NOF transactions across all cards, newest first by descending ID, each wrapped in a
	 * NofTransaction. maxRecord of 0 or less returns all rows, and an empty table gives an empty
	 * list, never null.
	 */
	public ArrayList<NofTransaction> getAllNOFTransactions(int maxRecord) throws DBNotInitialisedException, SQLException
	{
		List<NofTransactionData> nofTransDataList;
		if(maxRecord > 0)
		{
			nofTransDataList = this.getDbHelper().getNOFTransactionDao().query(this.getDbHelper().getNOFTransactionDao().queryBuilder().orderBy("ID", false).limit((long)maxRecord).prepare());
		}
		else
		{
			nofTransDataList = this.getDbHelper().getNOFTransactionDao().query(this.getDbHelper().getNOFTransactionDao().queryBuilder().orderBy("ID", false).prepare());
		}
		
		ArrayList<NofTransaction> nofTransList = new ArrayList<NofTransaction>();
		if(nofTransDataList != null && (!nofTransDataList.isEmpty()))
		{
			for (NofTransactionData nofTransactionData : nofTransDataList) {
				nofTransList.add(new NofTransaction(nofTransactionData));
			}
		}
		return nofTransList;
	}
	
	public List<TokenData> getAllTokenData() throws SQLException {
		return this.getDbHelper().getTokenDao().queryForAll();
	}
	
	/**
	 * Plain-table counterpart of getAllNOFTransactions: newest first, all rows when maxRecord is 0
	 * or less, and each row wrapped in a Transaction.
	 */
	public ArrayList<Transaction> getAllTransactions(int maxRecord) throws DBNotInitialisedException, SQLException
	{
		List<TransactionData> transDataList;
		if(maxRecord > 0)
		{
			transDataList = this.getDbHelper().getTransactionDao().query(this.getDbHelper().getTransactionDao().queryBuilder().orderBy("ID", false).limit((long)maxRecord).prepare());
		}
		else
		{
			transDataList = this.getDbHelper().getTransactionDao().query(this.getDbHelper().getTransactionDao().queryBuilder().orderBy("ID", false).prepare());
		}
		
		
		ArrayList<Transaction> transList = new ArrayList<Transaction>();
		if(transDataList != null && (!transDataList.isEmpty()))
		{
			for (TransactionData nofTransactionData : transDataList) {
				transList.add(new Transaction(nofTransactionData));
			}
		}
		return transList;
	}
	
	/**
	 * Looks up by card ID alone and returns the first match. A null or empty ID, or no match,
	 * gives null.
	 */
	public final CacheCardData getCachedCardData(String cardId) throws SQLException
	{
		if(cardId != null && (!cardId.isEmpty())){
			List<CacheCardData> cacheCardDataList = this.getDbHelper().getCacheCardDao().query(this
					.getDbHelper().getCacheCardDao().queryBuilder()
					.where().eq("cardID", cardId)
					.prepare());

			if(cacheCardDataList != null && (!cacheCardDataList.isEmpty())){
				return cacheCardDataList.get(0);
			}
		}
		return null;
	}

	/**
	 * Card, issuer and token must all match; queryForFirst gives null when no row does.
	 */
	public CardData getCard(String issuerID, String cardID, String tokenGUID) throws SQLException {
		return this.getDbHelper().getCardDao().queryForFirst(this.getDbHelper().getCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID).prepare());
	}

	//Get Cummulative Amount for the given card
	public long getCummulativeAmount(String issuerID, String cardID, String tokenGUID) throws SQLException {
		// A missing card counts as zero rather than an error: no row for the card, issuer and
		// token returns 0, while a row holding 2500 returns 2500.
		CardData cardData = this.getDbHelper().getCardDao().queryForFirst(this.getDbHelper().getCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID).prepare());
		if (cardData == null) {
			return 0;
		} else {
			return cardData.getCummulativeAmount();
		}
	}
	
	/**
	 * Returns the first non-null card in the order getAllNOFCards loads them, or null when the
	 * table is empty; no column decides which card comes first.
	 */
	public NOFCardData getFirstNOFCard() throws SQLException{
		ArrayList<NOFCardData> cardDataList = this.getAllNOFCards();
		if(cardDataList == null)return null;
		for (NOFCardData cardData : cardDataList) {
			if(cardData != null)
				return cardData;
		}
		return null;
	}
	
	/**
	 * Matches on cardID, while the next method matches on nofCardID. Both return the first match,
	 * or null for a null or empty key or when no row matches.
	 */
	public final NOFCacheCardData getNOFCachedCardDataByCardID(String cardID) throws SQLException{
		if(cardID != null && (!cardID.isEmpty())){
			List<NOFCacheCardData> cacheCardDataList = this.getDbHelper().getNOFCacheCardDao().query(this
					.getDbHelper().getNOFCacheCardDao().queryBuilder()
					.where().eq("cardID", cardID)
					.prepare());

			if(cacheCardDataList != null && (!cacheCardDataList.isEmpty())){
				return cacheCardDataList.get(0);
			}
		}
		return null;
	}
	
	public final NOFCacheCardData getNOFCachedCardDataByNofCardID(String nofCardID) throws SQLException{
		if(nofCardID != null && (!nofCardID.isEmpty())){
			List<NOFCacheCardData> cacheCardDataList = this.getDbHelper().getNOFCacheCardDao().query(this
					.getDbHelper().getNOFCacheCardDao().queryBuilder()
					.where().eq("nofCardID", nofCardID)
					.prepare());

			if(cacheCardDataList != null && (!cacheCardDataList.isEmpty())){
				return cacheCardDataList.get(0);
			}
		}
		return null;
	}
		
	/**
	 * Same three-way match as getCard, run on the NOF card table.
	 */
	public NOFCardData getNOFCard(String issuerID, String cardID, String tokenGUID) throws SQLException {
		return this.getDbHelper().getNOFCardDao().queryForFirst(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID).prepare());
	}
	
	/**
	 * Filters on the nof_card_id column and returns the first match or null.
	 */
	public NOFCardData getNOFCardByNOFID(String nofCardID) throws SQLException {
		return this.getDbHelper().getNOFCardDao().queryForFirst(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("nof_card_id", nofCardID).prepare());
	}
	
	//Get Cummulative Amount for the given card
	public long getNOFCummulativeAmount(String issuerID, String cardID, String tokenGUID) throws SQLException {
		// Reads from the NOF card table into a CardData variable; a missing card counts as zero.
		CardData cardData = this.getDbHelper().getNOFCardDao().queryForFirst(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID).prepare());
		if (cardData == null) {
			return 0;
		} else {
			return cardData.getCummulativeAmount();
		}
	}

	/**
	 * Counts every token of the card and issuer by loading them all and taking the list size;
	 * token ID plays no part.
	 */
	public int getNOFTokenCount(String issuerID, String cardID) throws SQLException {
		List<NOFTokenData> token = this.getDbHelper().getNOFTokenDao().query(this
				.getDbHelper()
				.getNOFTokenDao()
				.queryBuilder()
				.where().eq("cardOID", cardID)
				.and().eq("issuerID", issuerID)
				.prepare());
		if (token == null) {
			return 0;
		}
		else {
			return token.size();
		}
	}

	/**
	 * Orders by ascending id, so among several tokens that match card, issuer and token ID, the
	 * one inserted first is returned; null when none match.
	 */
	public NOFTokenData getNOFTokenData(String issuerID, String cardID, String tokenGUID) throws SQLException {
		QueryBuilder<NOFTokenData, Long> qb =  this.getDbHelper().getNOFTokenDao().queryBuilder();
		qb.where()
		.eq("cardOID", cardID).and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID);
		qb.orderBy("id", true);
		
		return this.getDbHelper().getNOFTokenDao().queryForFirst(qb.prepare());
	}

	/**
	 * Selects NOF transactions whose uploaded flag is 0; updateNOFTransactionToUploaded sets the
	 * flag to 1 afterwards.
	 */
	public ArrayList<NofTransactionData> getNOFTransactionToUpload() throws SQLException {
		List<NofTransactionData> transactionList = this.getDbHelper().getNOFTransactionDao().query(this
				.getDbHelper()
				.getNOFTransactionDao()
				.queryBuilder()
				.where().eq("uploaded", 0)
				.prepare());
		return new ArrayList<NofTransactionData>(transactionList);
	}

	/**
	 * tokenGUID is not part of the filter, so the count covers every token of the card and issuer,
	 * the same as getTokenCount.
	 */
	public int getNoOfKeys(String issuerID, String cardID, String tokenGUID) throws SQLException {
		List<TokenData> token = this.getDbHelper().getTokenDao().query(this
				.getDbHelper()
				.getTokenDao()
				.queryBuilder()
				.where().eq("cardOID", cardID)
				.and().eq("issuerID", issuerID)
				.prepare());
		if (token == null) {
			return 0;
		}
		else {
			return token.size();
		}
	}
	
	/**
	 * Unlike getNoOfKeys, this also filters on tokenID, so it counts only the tokens of that one
	 * token ID.
	 */
	public int getNoOfNOFKeys(String issuerID, String cardID, String nofTokenID) throws SQLException {
		List<NOFTokenData> token = this.getDbHelper().getNOFTokenDao().query(this
				.getDbHelper()
				.getNOFTokenDao()
				.queryBuilder()
				.where().eq("cardOID", cardID)
				.and().eq("issuerID", issuerID).and().eq("tokenID", nofTokenID)
				.prepare());
		if (token == null) {
			return 0;
		}
		else {
			return token.size();
		}
	}

	/**
	 * Works out how many plain tokens to fetch. Card settings come from getNOFCard(issuerId,
	 * cardId), expired tokens are purged using that card's TTL, and the remaining count is taken
	 * from the plain token table. With 10 tokens per download and 4 left it gives 6; with 12 left
	 * it gives 0, never a negative number.
	 */
	public int getNumberOfKeysToDownload(String issuerId, String cardId, String tokenGuid) {
		CardData cardData = null;
		int noOfKeys = 0;
		try {
			cardData = DB.getInstance().getNOFCard(issuerId, cardId);
			if (cardData != null) {
				DB.getInstance().purgeExpiredToken(issuerId, cardId, tokenGuid, cardData.getTtlMins());
			}
			noOfKeys = DB.getInstance().getNoOfKeys(issuerId, cardId, tokenGuid);
		}catch (DBNotInitialisedException dbE) {}
		catch (SQLException sqlE) {}

		// The exceptions above are swallowed. An uninitialised singleton or a failed card lookup
		// leaves cardData null, so 0 is returned. A failure after the card is found leaves
		// noOfKeys at 0, so the full per-download number is returned.
		if (cardData == null) {
			return 0;
		}
		int maxKeys = cardData.getNumberOfTokenPerDownload();
		Logger2.logError(LOGTAG, "Number of keys left : " + noOfKeys);
		Logger2.logError(LOGTAG, "Max keys to download : " + maxKeys);
		return Math.max(maxKeys - noOfKeys, 0);
	}
	
	/**
	 * The NOF variant also matches the card on token ID. It purges through purgeExpiredToken and
	 * counts with getNoOfNOFKeys.
	 */
	public int getNumberOfNOFKeysToDownload(String issuerId, String cardId, String tokenGuid) {
		CardData cardData = null;
		int noOfKeys = 0;
		try {
			cardData = DB.getInstance().getNOFCard(issuerId, cardId, tokenGuid);
			if (cardData != null) {
				DB.getInstance().purgeExpiredToken(issuerId, cardId, tokenGuid, cardData.getTtlMins());
			}
			noOfKeys = DB.getInstance().getNoOfNOFKeys(issuerId, cardId, tokenGuid);
		}catch (DBNotInitialisedException dbE) {}
		catch (SQLException sqlE) {}

		if(cardData == null) return 0;
		// A card in any state other than ACTIVE gets no new tokens, whatever its stock. An ACTIVE
		// card with 5 per download and 2 stored gives 3.
		if(cardData.getCardTokenState() != TokenStatus.ACTIVE) return 0;
		return Math.max(cardData.getNumberOfTokenPerDownload() - noOfKeys, 0);
	}

	/**
	 * Returns the first key row for the issuer, or null both when none exists and when the query
	 * fails; the failure is only logged.
	 */
	public PublicKeyData getPublicKeyData(String issuerID) {
		try {
			return this.getDbHelper().getPublicKeyDao().queryForFirst(this
					.getDbHelper()
					.getPublicKeyDao()
					.queryBuilder()
					.where().eq("issuer_id", issuerID)
					.prepare());
		}
		catch (SQLException exception) {
			Logger2.logError(DB.LOGTAG, "Exception in getting public key data for "+ issuerID);
			return null;
		}
	}

	/**
	 * Loads every token of the card and issuer and returns the list size; null from the DAO counts
	 * as zero.
	 */
	public int getTokenCount(String issuerID, String cardID) throws SQLException {
		List<TokenData> token = this.getDbHelper().getTokenDao().query(this
				.getDbHelper()
				.getTokenDao()
				.queryBuilder()
				.where().eq("cardOID", cardID)
				.and().eq("issuerID", issuerID)
				.prepare());
		if (token == null) {
			return 0;
		}
		else {
			return token.size();
		}
	}

	/**
	 * Returns the oldest token by ascending id among those matching card, issuer and token ID, or
	 * null.
	 */
	public TokenData getTokenData(String issuerID, String cardID, String tokenGUID) throws SQLException {
		QueryBuilder<TokenData, Long> qb =  this.getDbHelper().getTokenDao().queryBuilder();
		qb.where()
		.eq("cardOID", cardID).and().eq("issuerID", issuerID).and().eq("tokenID", tokenGUID);
		qb.orderBy("id", true);
		
		return this.getDbHelper().getTokenDao().queryForFirst(qb.prepare());
	}

	/**
	 * Selects plain transactions whose uploaded flag is still 0.
	 */
	public ArrayList<TransactionData> getTransactionToUpload() throws SQLException {
		List<TransactionData> transactionList = this.getDbHelper().getTransactionDao().query(this
				.getDbHelper()
				.getTransactionDao()
				.queryBuilder()
				.where().eq("uploaded", 0)
				.prepare());
		return new ArrayList<TransactionData>(transactionList);
	}
	
	/**
	 * True once at least one card row matches card and issuer, whatever its token; null from the
	 * DAO counts as no card.
	 */
	public boolean hasCard(String issuerID, String cardID) throws SQLException {
		
		List<CardData> cardList = this.getDbHelper().getCardDao().query(this.getDbHelper().getCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).prepare());
			
		if (cardList != null && cardList.size() > 0) {
			return true;
		}
		else {
			return false;
		}

	}
	
	/**
	 * Same existence test as hasCard, run on the NOF card table.
	 */
	public boolean hasNOFCard(String issuerID, String cardID) throws SQLException {
		
		List<NOFCardData> cardList = this.getDbHelper().getNOFCardDao().query(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("cardID", cardID).
				and().eq("issuerID", issuerID).prepare());
			
		if (cardList != null && cardList.size() > 0) {
			return true;
		}
		else {
			return false;
		}

	}
	
	/**
	 * Deletes the NOF tokens of one card, issuer and token ID created before a cutoff of now minus
	 * ttlSec times 60,000 ms, so the value is taken as minutes: 30 puts the cutoff 1,800,000 ms
	 * ago. A token created exactly at the cutoff is kept, because the test is strictly less than.
	 */
	public void purgeExpiredNOFToken(String guid, String cardID, String tokenGUID, int ttlSec) throws SQLException {
		final Date expired = new Date(System.currentTimeMillis() - ttlSec * 60 * 1000);
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");

		PreparedQuery<NOFTokenData> pq = this.getDbHelper().getNOFTokenDao().queryBuilder().prepare();
		this.getDbHelper().getNOFTokenDao().query(pq);
		
		DeleteBuilder<NOFTokenData, Long> dv = this.getDbHelper().getNOFTokenDao().deleteBuilder();
		dv.where().eq("cardOID", cardID)
		.and().eq("issuerID", guid).and().eq("tokenID", tokenGUID)
		.and().lt("createDt", expired);
		dv.delete();
	}

	/**
	 * Same cutoff rule as purgeExpiredNOFToken, with the value taken as minutes as the log line
	 * says, but on the plain token table. tokenGUID is not in the filter, so every expired token
	 * of the card and issuer is removed.
	 */
	public void purgeExpiredToken(String guid, String cardID, String tokenGUID, int ttlSec) throws SQLException {
		Logger2.logDebug(LOGTAG, "Purging tokens more than  " + ttlSec + " min");

		final Date expired = new Date(System.currentTimeMillis() - ttlSec * 60 * 1000);
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
		
		PreparedQuery<TokenData> pq = this.getDbHelper().getTokenDao().queryBuilder().prepare();
		this.getDbHelper().getTokenDao().query(pq);
		
		DeleteBuilder<TokenData, Long> dv = this.getDbHelper().getTokenDao().deleteBuilder();
		dv.where().eq("cardOID", cardID)
		.and().eq("issuerID", guid)
		.and().lt("createDt", expired);
		// deletedCount is the number of rows removed; it is only logged.
		int deletedCount = dv.delete();
        Logger2.logDebug(LOGTAG, "Number of tokens deleted : " + deletedCount);
	}
	
	/**
	 * Replaces rather than adds: existing rows for the same issuer and card are removed first, so
	 * afterwards one row holds that pair. The delete goes through this instance and the insert
	 * through the singleton. An insert that fails after the delete leaves no row for the pair.
	 */
	public final void saveCacheCardData(CacheCardData cacheCardData) throws SQLException, DBNotInitialisedException {
		if(cacheCardData == null) return;
		 
		this.deleteCacheCardData(cacheCardData); // delete any existing card data so only one entry would be present
		DB.getInstance().getDbHelper().getCacheCardDao().create(cacheCardData);
	}
	
	/**
	 * Same delete-then-insert replacement as saveCacheCardData, run on the NOF cache table.
	 */
	public final void saveNOFCacheCardData(NOFCacheCardData cacheCardData) throws SQLException, DBNotInitialisedException {
		if(cacheCardData == null) return;
		 
		this.deleteNOFCacheCardData(cacheCardData); // delete any existing card data so only one entry would be present
		DB.getInstance().getDbHelper().getNOFCacheCardDao().create(cacheCardData);
	}

	/**
	 * Keeps one key per issuer by deleting its existing rows before inserting the new modulus and
	 * exponent. Returns true in every case, because an SQLException from either step is logged and
	 * swallowed. A failed insert after the delete leaves the issuer with no key row.
	 */
	public boolean savePublicKey(String issuerID, String modulus, String exponent) {
		try {
			DeleteBuilder<PublicKeyData, Long> db = this.getDbHelper().getPublicKeyDao().deleteBuilder();
			db.where().eq("issuer_id", issuerID);
			db.delete();

			PublicKeyData publicKeyData = new PublicKeyData();
			publicKeyData.setIssuerID(issuerID);
			publicKeyData.setExponent(exponent);
			publicKeyData.setModulus(modulus);

			this.getDbHelper().getPublicKeyDao().create(publicKeyData);
		}
		catch (SQLException exception) {
			Logger2.logError(DB.LOGTAG, StringBuilderFactory.newBuilder("SQL error ").append(exception.getMessage()).toString());
		}

		return true;
	}
	
	/**
	 * Same replace-then-insert as the three-argument form, also storing the index number and check
	 * value; it too always returns true.
	 */
	public boolean savePublicKey(String issuerID, String modulus, String exponent, String indexNum, String chkVal) {
		try {
			DeleteBuilder<PublicKeyData, Long> db = this.getDbHelper().getPublicKeyDao().deleteBuilder();
			db.where().eq("issuer_id", issuerID);
			db.delete();

			PublicKeyData publicKeyData = new PublicKeyData();
			publicKeyData.setIssuerID(issuerID);
			publicKeyData.setExponent(exponent);
			publicKeyData.setModulus(modulus);
			publicKeyData.setIndexNumber(indexNum);
			publicKeyData.setCheckValue(chkVal);
			
			this.getDbHelper().getPublicKeyDao().create(publicKeyData);
		}
		catch (SQLException exception) {
			Logger2.logError(DB.LOGTAG, StringBuilderFactory.newBuilder("SQL error ").append(exception.getMessage()).toString());
		}

		return true;
	}
	
	/**
	 * Trims NOF transactions so that each issuer and card pair keeps at most maxRecordKeep rows,
	 * keeping the ones with the highest IDs. A distinct query selecting only the issuerId and
	 * cardID columns lists the pairs first, and the loop reads nothing else from those objects.
	 */
	public void truncateNOFTransactionTable(long maxRecordKeep) throws SQLException
	{
		List<NofTransactionData> transDataList = this
				.getDbHelper().getNOFTransactionDao().query(this
						.getDbHelper().getNOFTransactionDao()
						.queryBuilder().distinct()
						.selectColumns("issuerId", "cardID").prepare());
		if(transDataList != null)
		{
			for(int i = 0; i < transDataList.size(); i++)
			{
				// The NOF rows are read through the TransactionData type, which NofTransactionData
				// extends, to get their issuer and card.
				TransactionData transData = transDataList.get(i);
				if(transData != null)
				{
					String tmpIssuerID = transData.getIssuerID();
					String tmpCardID = transData.getCardID();
					
					
					// Pairs with a null or empty issuer or card are left untouched.
					if(tmpIssuerID != null && (!tmpIssuerID.isEmpty())
						&& tmpCardID != null && (!tmpCardID.isEmpty()))
					{
						QueryBuilder<NofTransactionData, Long> qb =  this.getDbHelper().getNOFTransactionDao().queryBuilder();
						qb.where()
						.eq("issuerId", tmpIssuerID).and().eq("cardID", tmpCardID);
						// Ascending ID order puts the oldest rows first, so the surplus rows are
						// the first size minus maxRecordKeep entries.
						PreparedQuery<NofTransactionData> pq = qb.orderBy("ID", true).prepare();
						
						ArrayList<NofTransactionData> theTransDataList = (ArrayList<NofTransactionData>) this.getDbHelper().getNOFTransactionDao().query(pq);
						
						if(theTransDataList != null && (!theTransDataList.isEmpty()))
						{
							if(theTransDataList.size() > maxRecordKeep)
							{
								//delete records
								long maxIndex = -1;
								long minIndex = -1;
								
								// Finds the lowest and highest ID among the surplus rows. With IDs
								// 10 to 14 and maxRecordKeep 2, the surplus is three rows at
								// indices 0 to 2, so minIndex is 10 and maxIndex is 12.
								for(int idx = 0; idx < (theTransDataList.size() - maxRecordKeep); idx++)
								{
									try
									{
										TransactionData tData = theTransDataList.get(idx);
										long idVal = tData.getId();
										// The first surplus row sets both bounds; later rows only
										// widen them.
										if(idx == 0)
										{
											maxIndex = tData.getId();
											minIndex = tData.getId();
										}
										else
										{
											if(minIndex > idVal) minIndex = idVal;
										  	if(maxIndex < idVal) maxIndex = idVal;
										}
									}
									catch(Exception ex)
									{}
								}
								
								//delete record
								if(minIndex > -1 && maxIndex > -1)
								{
									if(minIndex < maxIndex)
									{
										// Deletes an inclusive ID range limited to this pair, so
										// rows of other pairs with IDs in the range are
										// unaffected. In the example above IDs 10, 11 and 12 go,
										// and 13 and 14 stay.
										DeleteBuilder<NofTransactionData, Long> db = this.getDbHelper().getNOFTransactionDao().deleteBuilder();
										db.where().eq("issuerId", tmpIssuerID).and().eq("cardID", tmpCardID)
										.and().ge("ID", minIndex)
										.and().le("ID", maxIndex);
										db.delete();
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same trimming as truncateNOFTransactionTable, on the plain transaction table. For each
	 * issuer and card, only the maxRecordKeep rows with the highest IDs are kept, and the surplus
	 * is removed as one inclusive ID range.
	 */
	public void truncateTransactionTable(long maxRecordKeep) throws SQLException
	{
		List<TransactionData> transDataList = this
				.getDbHelper().getTransactionDao().query(this
						.getDbHelper().getTransactionDao()
						.queryBuilder().distinct()
						.selectColumns("issuerId", "cardID").prepare());
		if(transDataList != null)
		{
			for(int i = 0; i < transDataList.size(); i++)
			{
				TransactionData transData = transDataList.get(i);
				if(transData != null)
				{
					String tmpIssuerID = transData.getIssuerID();
					String tmpCardID = transData.getCardID();
					
					
					if(tmpIssuerID != null && (!tmpIssuerID.isEmpty())
						&& tmpCardID != null && (!tmpCardID.isEmpty()))
					{
						QueryBuilder<TransactionData, Long> qb =  this.getDbHelper().getTransactionDao().queryBuilder();
						qb.where()
						.eq("issuerId", tmpIssuerID).and().eq("cardID", tmpCardID);
						// Oldest first, so the leading entries are the surplus ones.
						PreparedQuery<TransactionData> pq = qb.orderBy("ID", true).prepare();
						
						ArrayList<TransactionData> theTransDataList = (ArrayList<TransactionData>)this.getDbHelper().getTransactionDao().query(pq);
						
						if(theTransDataList != null && (!theTransDataList.isEmpty()))
						{
							if(theTransDataList.size() > maxRecordKeep)
							{
								//delete records
								long maxIndex = -1;
								long minIndex = -1;
								
								// Same min and max ID scan as the NOF version: IDs 10 to 14 with 2
								// kept gives the range 10 to 12.
								for(int idx = 0; idx < (theTransDataList.size() - maxRecordKeep); idx++)
								{
									try
									{
										TransactionData tData = theTransDataList.get(idx);
										long idVal = tData.getId();
										if(idx == 0)
										{
											maxIndex = tData.getId();
											minIndex = tData.getId();
										}
										else
										{
											if(minIndex > idVal) minIndex = idVal;
										  	if(maxIndex < idVal) maxIndex = idVal;
										}
									}
									catch(Exception ex)
									{}
								}
								
								//delete record
								if(minIndex > -1 && maxIndex > -1)
								{
									if(minIndex < maxIndex)
									{
										DeleteBuilder<TransactionData, Long> db = this.getDbHelper().getTransactionDao().deleteBuilder();
										db.where().eq("issuerId", tmpIssuerID).and().eq("cardID", tmpCardID)
										.and().ge("ID", minIndex)
										.and().le("ID", maxIndex);
										db.delete();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the entity's fields back to the row with its ID.
	 */
	public void updateCardData(CardData cardData) throws SQLException {
		this.getDbHelper().getCardDao().update(cardData);
	}
	
	/**
	 * The action decides the outcome. delete removes the card's tokens, then its card rows, and
	 * returns without an update. suspend removes the tokens and sets cardState to suspended.
	 * resume sets it back to active. Any other action, including null, changes nothing. The state
	 * update applies to every card row of that card and issuer.
	 */
	public void updateCardStatus(CardAction cardAction, String issuerID, String cardID) throws SQLException {

		String state = "active";
		if (cardAction == CardAction.delete) {
			this.deleteAllTokens(issuerID, cardID);
			this.deleteAllCard(issuerID, cardID);
			return;
		}
		else if (cardAction == CardAction.suspend) {
			this.deleteAllTokens(issuerID, cardID);
			state = "suspended";
		}
		else if (cardAction == CardAction.resume) {
			state = "active";
		}
		else {
			return;
		}

		UpdateBuilder<CardData, Long> ub = this.getDbHelper().getCardDao().updateBuilder();
		ub.updateColumnValue("cardState", state);
		ub.where().eq("cardID", cardID).and().eq("issuerID", issuerID);
		ub.update();
	}
	
	/**
	 * Same action rules as updateCardStatus, on the NOF card table. delete clears NOF tokens and
	 * NOF cards, while suspend clears tokens through deleteAllTokens.
	 */
	public void updateNOFCardStatus(CardAction cardAction, String issuerID, String cardID) throws SQLException {

		String state = "active";
		if (cardAction == CardAction.delete) {
			this.deleteAllNOFTokens(issuerID, cardID);
			this.deleteAllNOFCard(issuerID, cardID);
			return;
		}
		else if (cardAction == CardAction.suspend) {
			this.deleteAllTokens(issuerID, cardID);
			state = "suspended";
		}
		else if (cardAction == CardAction.resume) {
			state = "active";
		}
		else {
			return;
		}

		UpdateBuilder<NOFCardData, Long> ub = this.getDbHelper().getNOFCardDao().updateBuilder();
		ub.updateColumnValue("cardState", state);
		ub.where().eq("cardID", cardID).and().eq("issuerID", issuerID);
		ub.update();
	}	
	
	/**
	 * Merges a NOF sales notification into the stored transaction rows that match its token,
	 * issuer and ATC. Returns true only when at least one row changed. A missing issuer, token or
	 * ATC returns false without touching the table.
	 */
	public boolean updateNOFSalesNotification(NOFSalesNotification nofSalesNotification) throws SQLException
	{
		String issuerID = nofSalesNotification.getIssuerID();
		String tokenID = nofSalesNotification.getTokenID();
		String atc = nofSalesNotification.getATC();
		
		Logger2.logDebug(DB.LOGTAG, "updating sales notification for " + issuerID + ", " + tokenID + ", "+ atc);
		if(issuerID == null || issuerID.isEmpty()
				|| tokenID == null || tokenID.isEmpty()
				|| atc == null || atc.isEmpty())
		{
			Logger2.logDebug(DB.LOGTAG, "Unable to get required data, check input...");
			return false;
		}
		
		String status = nofSalesNotification.getStatus();
		
		// The notification's date and time strings are joined and parsed with a two-digit year,
		// then written out with a four-digit year, so twelve digits in become fourteen out. A
		// parse failure is logged, and the stored dateTime is then left as it was.
		DateFormat df = new SimpleDateFormat("yyMMddHHmmss"); 
	  DateFormat df2= new SimpleDateFormat("yyyyMMddHHmmss"); 
	  String strTransDateTime = null;
	  try{
		  Date dateFromStr = df.parse(nofSalesNotification.getTransDate() + nofSalesNotification.getTransTime()); 
		strTransDateTime = df2.format(dateFromStr);
		Logger2.logDebug(DB.LOGTAG, "final txn date time : " + strTransDateTime);
	  }catch(ParseException pE)
	  {
		  Logger2.logException(DB.LOGTAG, pE);
	  }
		
			UpdateBuilder<NofTransactionData, Long> ub = this.getDbHelper().getNOFTransactionDao().updateBuilder();
			// Merchant name and location are wrapped in SelectArg, so ORMLite binds them as
			// statement arguments instead of placing them in the SQL text.
			ub.updateColumnValue("merchantName", new SelectArg(nofSalesNotification.getCardAcceptorName()));
			ub.updateColumnValue("merchantLocation", new SelectArg(nofSalesNotification.getCardAcceptorLocation()));
			ub.updateColumnValue("approvalCode", nofSalesNotification.getApprovalCode());
			ub.updateColumnValue("status", nofSalesNotification.getStatus());
		if(strTransDateTime != null)
			ub.updateColumnValue("dateTime", strTransDateTime);
			ub.updateColumnValue("terminalId", nofSalesNotification.getTerminalID());
			ub.updateColumnValue("stan", nofSalesNotification.getStan());
			ub.updateColumnValue("responseCode", nofSalesNotification.getResponseCode());
            // Redemption amount and loyalty provider are written only when present, so an empty
            // value never clears one already stored.
            if(nofSalesNotification.getRedemptionAmt() != null
                    && nofSalesNotification.getRedemptionAmt().length() > 0){
                ub.updateColumnValue("redemptionAmt", nofSalesNotification.getRedemptionAmt());
			}
            if(nofSalesNotification.getLoyaltyProvider()!=null
                    && nofSalesNotification.getLoyaltyProvider().length()>0){
                ub.updateColumnValue("loyaltyProvider", nofSalesNotification.getLoyaltyProvider());
			}
			// The status guards decide which rows may change. A REVERSED notification updates rows
			// whose status is null or anything but REVERSED, so a repeated reversal matches
			// nothing and returns false. Any other status skips rows already marked REVERSED or
			// DECLINED, so a later notification cannot replace either of those statuses.
			if (status.equals("REVERSED") == true)
			{
				// where.and(where, ...) joins the three equality clauses already on the builder
				// with the status condition into one AND.
				Where<NofTransactionData, Long> where = ub.where().eq("tokenID", nofSalesNotification.getTokenID()).and().eq("issuerId", nofSalesNotification.getIssuerID()).and().eq("atc", nofSalesNotification.getATC());
				where.and(where, where.or(where.isNull("status"), where.ne("status", "REVERSED")));
			}
			else
			{
				Where<NofTransactionData, Long> where = ub.where().eq("tokenID", nofSalesNotification.getTokenID()).and().eq("issuerId", nofSalesNotification.getIssuerID()).and().eq("atc", nofSalesNotification.getATC());
				where.and(where, where.or(where.isNull("status"), where.and(where.ne("status", "REVERSED"), where.ne("status", "DECLINED"))));
			}
			// The update returns the number of rows changed; zero means no row matched or every
			// match was excluded by the status guard.
			int noOfRecords = ub.update();
			
			Logger2.logDebug(LOGTAG, "updated rows : " + noOfRecords);
			
			return noOfRecords>0?true:false;
	}

	public void updateNOFTokenData(NOFTokenData tokenData) throws SQLException {
		this.getDbHelper().getNOFTokenDao().update(tokenData);
	}

	public void updateNOFCardData(NOFCardData cardData) throws SQLException {
		this.getDbHelper().getNOFCardDao().update(cardData);
	}

	/**
	 * The filter is on cardID alone, so every NOF transaction of that card is marked uploaded, not
	 * only the row passed in.
	 */
	public void updateNOFTransactionToUploaded(NofTransactionData transactionData) throws SQLException {
		UpdateBuilder<NofTransactionData, Long> ub = this.getDbHelper().getNOFTransactionDao().updateBuilder();
		ub.updateColumnValue("uploaded", 1);
		ub.where().eq("cardID", transactionData.getCardID());
		ub.update();
	}

	/**
	 * Plain-table twin of updateNOFSalesNotification, with the same required fields, date rewrite,
	 * optional columns and status guards. Returns true only when at least one row changed.
	 */
	public boolean updateSalesNotification(SalesNotification salesNotification) throws SQLException
	{
		String issuerID = salesNotification.getIssuerID();
		String tokenID = salesNotification.getTokenID();
		String atc = salesNotification.getATC();
		
		Logger2.logDebug(DB.LOGTAG, "updating sales notification for " + issuerID + ", " + tokenID + ", "+ atc);
		if(issuerID == null || issuerID.isEmpty()
				|| tokenID == null || tokenID.isEmpty()
				|| atc == null || atc.isEmpty())
		{
			Logger2.logDebug(DB.LOGTAG, "Unable to get required data, check input...");
			return false;
		}
		
		String status = salesNotification.getStatus();
		
		// A twelve-digit date and time with a two-digit year becomes fourteen digits with a
		// four-digit year; a parse failure leaves dateTime unchanged.
		DateFormat df = new SimpleDateFormat("yyMMddHHmmss"); 
	  DateFormat df2= new SimpleDateFormat("yyyyMMddHHmmss"); 
	  String strTransDateTime = null;
	  try{
		  Date dateFromStr = df.parse(salesNotification.getTransDate() + salesNotification.getTransTime()); 
		strTransDateTime = df2.format(dateFromStr);
		Logger2.logDebug(DB.LOGTAG, "final txn date time : " + strTransDateTime);
	  }catch(ParseException pE)
	  {
		  Logger2.logException(DB.LOGTAG, pE);
	  }
		
			UpdateBuilder<TransactionData, Long> ub = this.getDbHelper().getTransactionDao().updateBuilder();
			ub.updateColumnValue("merchantName", new SelectArg(salesNotification.getCardAcceptorName()));
			ub.updateColumnValue("merchantLocation", new SelectArg(salesNotification.getCardAcceptorLocation()));
			ub.updateColumnValue("approvalCode", salesNotification.getApprovalCode());
			ub.updateColumnValue("status", salesNotification.getStatus());
		if(strTransDateTime != null)
			ub.updateColumnValue("dateTime", strTransDateTime);
			ub.updateColumnValue("terminalId", salesNotification.getTerminalID());
			ub.updateColumnValue("stan", salesNotification.getStan());
			ub.updateColumnValue("responseCode", salesNotification.getResponseCode());
			// The optional fields are written only when non-empty, so existing values survive a
			// notification that omits them.
			if(salesNotification.getRedemptionAmt() != null
					&& salesNotification.getRedemptionAmt().length() > 0){
				ub.updateColumnValue("redemptionAmt", salesNotification.getRedemptionAmt());
			}

			if(salesNotification.getLoyaltyProvider()!=null
					&& salesNotification.getLoyaltyProvider().length()>0){
				ub.updateColumnValue("loyaltyProvider", salesNotification.getLoyaltyProvider());
			}
			// Same guards as the NOF version: REVERSED skips rows already REVERSED, and any other
			// status skips rows that are REVERSED or DECLINED.
			if (status.equals("REVERSED") == true)
			{
				Where<TransactionData, Long> where = ub.where().eq("tokenID", salesNotification.getTokenID()).and().eq("issuerId", salesNotification.getIssuerID()).and().eq("atc", salesNotification.getATC());
				where.and(where, where.or(where.isNull("status"), where.ne("status", "REVERSED")));
			}
			else
			{
				Where<TransactionData, Long> where = ub.where().eq("tokenID", salesNotification.getTokenID()).and().eq("issuerId", salesNotification.getIssuerID()).and().eq("atc", salesNotification.getATC());
				where.and(where, where.or(where.isNull("status"), where.and(where.ne("status", "REVERSED"), where.ne("status", "DECLINED"))));
			}
			int noOfRecords = ub.update();
			
			Logger2.logDebug(LOGTAG, "updated rows : " + noOfRecords);
			
			return noOfRecords>0?true:false;
	}

	public void updateTokenData(TokenData tokenData) throws SQLException {
		this.getDbHelper().getTokenDao().update(tokenData);
	}
	
	/**
	 * Like the NOF version, this filters on cardID alone, so every transaction of the card is set
	 * to uploaded.
	 */
	public void updateTransactionToUploaded(TransactionData transactionData) throws SQLException {
		UpdateBuilder<TransactionData, Long> ub = this.getDbHelper().getTransactionDao().updateBuilder();
		ub.updateColumnValue("uploaded", 1);
		ub.where().eq("cardID", transactionData.getCardID());
		ub.update();
	}
	
	/**
	 * Matches card and issuer only; when several rows exist for different tokens, the first row
	 * the database returns is used.
	 */
	public CardData getCard(String guid, String cardOID) throws SQLException {
		return this.getDbHelper().getCardDao().queryForFirst(this.getDbHelper().getCardDao().queryBuilder().where().eq("cardID", cardOID).and().eq("issuerID", guid).prepare());
	}

	/**
	 * Same lookup as getNOFCardByNOFID, on the nof_card_id column.
	 */
	public NOFCardData getNOFCard(String nofCardID) throws SQLException {
		return this.getDbHelper().getNOFCardDao().queryForFirst(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("nof_card_id", nofCardID).prepare());
	}
	
	
	
	/**
	 * Card-only form of the NOF transaction query. Issuer is not filtered, so rows with that card
	 * ID under any issuer are returned, newest first; a limit of 0 or less means all rows.
	 */
	private ArrayList<NofTransactionData> getAllNOFTransactionData(String cardID, int limit) throws DBNotInitialisedException, SQLException
	{
		PreparedQuery<NofTransactionData> pq;
		if(limit>0)
		{
			QueryBuilder<NofTransactionData, Long> qb =  this.getDbHelper().getNOFTransactionDao().queryBuilder();
			qb.where()
			.eq("cardID", cardID);
			pq = qb.orderBy("ID", false).limit((long)limit).prepare();
		}
		else
		{
			QueryBuilder<NofTransactionData, Long> qb =  this.getDbHelper().getNOFTransactionDao().queryBuilder();
			qb.where()
			.eq("cardID", cardID);
			pq = qb.orderBy("ID", false).prepare();
		}
		
		return (ArrayList<NofTransactionData>) this.getDbHelper().getNOFTransactionDao().query(pq);
	}
	
	/**
	 * Card-only form of the plain transaction query, newest first, with no limit when limit is 0
	 * or less.
	 */
	private ArrayList<TransactionData> getAllTransactionData(String cardID, int limit) throws DBNotInitialisedException, SQLException
	{
		PreparedQuery<TransactionData> pq;
		if(limit>0)
		{
			QueryBuilder<TransactionData, Long> qb =  this.getDbHelper().getTransactionDao().queryBuilder();
			qb.where()
			.eq("cardID", cardID);
			pq = qb.orderBy("ID", false).limit((long)limit).prepare();
		}
		else
		{
			QueryBuilder<TransactionData, Long> qb =  this.getDbHelper().getTransactionDao().queryBuilder();
			qb.where()
			.eq("cardID", cardID);
			pq = qb.orderBy("ID", false).prepare();
		}
		
		return (ArrayList<TransactionData>)this.getDbHelper().getTransactionDao().query(pq);
	}
		
	/**
	 * Matches card and issuer only; getNumberOfKeysToDownload uses it for its card settings.
	 */
	public NOFCardData getNOFCard(String guid, String cardOID) throws SQLException {
		return this.getDbHelper().getNOFCardDao().queryForFirst(this.getDbHelper().getNOFCardDao().queryBuilder().where().eq("cardID", cardOID).and().eq("issuerID", guid).prepare());
	}

	/**
	 * Returns the oldest token of the card and issuer by ascending id, whatever its token ID, or
	 * null.
	 */
	public NOFTokenData getNOFTokenData(String guid, String cardOID) throws SQLException {
		QueryBuilder<NOFTokenData, Long> qb =  this.getDbHelper().getNOFTokenDao().queryBuilder();
		qb.where()
		.eq("cardOID", cardOID).and().eq("issuerID", guid);
		qb.orderBy("id", true);
		
		return this.getDbHelper().getNOFTokenDao().queryForFirst(qb.prepare());
	}

	/**
	 * Plain-table form: the oldest token of the card and issuer, or null.
	 */
	public TokenData getTokenData(String guid, String cardOID) throws SQLException {
		QueryBuilder<TokenData, Long> qb =  this.getDbHelper().getTokenDao().queryBuilder();
		qb.where()
		.eq("cardOID", cardOID).and().eq("issuerID", guid);
		qb.orderBy("id", true);
		
		return this.getDbHelper().getTokenDao().queryForFirst(qb.prepare());
	}
	
	/**
	 * Wraps the card-only query in NofTransaction objects, newest first and up to maxRecord when
	 * it is above zero; an empty result gives an empty list.
	 */
	public ArrayList<NofTransaction> getAllNOFTransactions(String cardID, int maxRecord) throws DBNotInitialisedException, SQLException
	{
		List<NofTransactionData> nofTransDataList = this.getAllNOFTransactionData(cardID, maxRecord);
		
		ArrayList<NofTransaction> nofTransList = new ArrayList<NofTransaction>();
		if(nofTransDataList != null && (!nofTransDataList.isEmpty()))
		{
			for (NofTransactionData nofTransactionData : nofTransDataList) {
				nofTransList.add(new NofTransaction(nofTransactionData));
			}
		}
		return nofTransList;
	}
	
	/**
	 * Wraps the card-only plain query in Transaction objects; the list is empty, never null, when
	 * nothing matches.
	 */
	public ArrayList<Transaction> getAllTransactions(String cardID, int maxRecord) throws DBNotInitialisedException, SQLException
	{
		List<TransactionData> transDataList = this.getAllTransactionData(cardID, maxRecord);
		ArrayList<Transaction> transList = new ArrayList<Transaction>();
		if(transDataList != null && (!transDataList.isEmpty()))
		{
			for (TransactionData nofTransactionData : transDataList) {
				transList.add(new Transaction(nofTransactionData));
			}
		}
		return transList;
	}

	/**
	 * Null is ignored. Otherwise the row with the entity's ID is deleted through the singleton, so
	 * this throws DBNotInitialisedException if initialise has not run, even when called on an
	 * instance.
	 */
	public void deleteNOFToken(NOFTokenData data) throws SQLException, DBNotInitialisedException {
		if(data == null) return;
		DB.getInstance().getDbHelper().getNOFTokenDao().delete(data);	
	}

	/**
	 * Same null check and singleton route as deleteNOFToken, for plain tokens.
	 */
	public void deleteToken(TokenData data) throws SQLException, DBNotInitialisedException {
		if(data == null) return;
		DB.getInstance().getDbHelper().getTokenDao().delete(data);
	}

	/**
	 * Returns the first NOF card chosen by getFirstNOFCard, or null on an SQL error; no card state
	 * is checked here.
	 */
	public NOFCardData getActiveNOFCard() {
		try {
			return getFirstNOFCard();
		}
		catch (SQLException exception) {
			return null;
		}
	}

	public DBHelper getDbHelper() {
		return this.dbHelper;
	}
	
	/**
	 * Empties the whole cache-card table, unlike deleteCacheCardData, which removes one issuer and
	 * card.
	 */
	public final void purgeCacheCardData() throws DBNotInitialisedException, SQLException{
		DB.getInstance().getDbHelper().getCacheCardDao().deleteBuilder().delete();
	}
	
	public final void purgeNOFCacheCardData() throws DBNotInitialisedException, SQLException{
		DB.getInstance().getDbHelper().getNOFCacheCardDao().deleteBuilder().delete();
	}


	/**
	 * Inserts a new row through the singleton. No uploaded flag is set here, so
	 * getNOFTransactionToUpload finds the row only if the entity carries uploaded 0.
	 */
	public void saveNOFTransactionData(NofTransactionData nofTransData) throws DBNotInitialisedException, SQLException
	{
		DB.getInstance().getDbHelper().getNOFTransactionDao().create(nofTransData);
	}

	public void saveTransactionData(TransactionData nofTransData) throws DBNotInitialisedException, SQLException
	{
		DB.getInstance().getDbHelper().getTransactionDao().create(nofTransData);
	}

	/**
	 * Replaces the helper used by every later DAO call on this instance; the singleton changes
	 * only when this is called on that instance.
	 */
	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
}
